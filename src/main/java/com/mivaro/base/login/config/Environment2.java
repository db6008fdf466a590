/*
 * Deployment environments; LoginConfig and ServerUrls pick hosts per value.
 */
package com.mivaro.base.login.config;

public enum Environment2 {
	SIT, PRE, PRD,PREN,POC ;
}
