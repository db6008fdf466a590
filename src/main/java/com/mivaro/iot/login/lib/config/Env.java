/*
 * Three environments; URLConfig gives PRD no host suffix, PRE "-pre" and SIT "-sit".
 */
package com.mivaro.iot.login.lib.config;

/**
 * 服务环境：正式、预发布、测试
 */
public enum Env {
    PRD, PRE, SIT
}
