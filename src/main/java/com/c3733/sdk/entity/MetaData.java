package com.c3733.sdk.entity;

/** 游戏提供的meta-data */
public class MetaData {
}
