package com.c3733.sdk.params;

/** 游戏角色信息 */
public class RoleInfo {
}
