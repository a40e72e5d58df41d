package com.obveren.bole.model.version4entity;

import com.obveren.bole.model.versions3entity.StateDetailEntity;

/**
 * 转发详情的回复：字段与状态详情的回复相同
 */
public class TransmitDetailEntity extends StateDetailEntity {
}
