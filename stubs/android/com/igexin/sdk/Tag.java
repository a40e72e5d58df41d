// Stand-in for the Getui push SDK's Tag: a push tag, kept by PushManager.setTag.
package com.igexin.sdk;

public class Tag {
}
