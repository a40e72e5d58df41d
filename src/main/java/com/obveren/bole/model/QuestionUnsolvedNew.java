/*
 * FeedRecord row with no fields added, a separate type over the same fields.
 */
package com.obveren.bole.model;

public class QuestionUnsolvedNew extends FeedRecord {
}
