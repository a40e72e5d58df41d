// Stand-in for xUtils 2's DbModel: a row found by DbUtils.findDbModelFirst; the app only checks that there is one.
package com.lidroid.xutils.db.table;

public class DbModel {
}
