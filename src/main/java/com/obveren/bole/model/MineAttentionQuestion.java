/*
 * FeedRecord row with no fields of its own, a separate type over the same fields.
 */
package com.obveren.bole.model;

public class MineAttentionQuestion extends FeedRecord {
}
