/*
 * Checks that option labels from the loader and the operation configuration, reread as GBK, give
 * the expected Chinese text.
 */
package com._21cn.component.permission;

import static org.junit.Assert.assertEquals;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class FormSelectLoaderTest {

	/**
	 * Turns each char back into its single ISO-8859-1 byte and decodes those bytes as GBK; this
	 * round-trips only if every char is below 256.
	 */
	private static String gbk(String iso) {
		return new String(iso.getBytes(StandardCharsets.ISO_8859_1), Charset.forName("GBK"));
	}

	@Test
	public void labelsAreGbkBytesReadAsIso() {
		assertEquals("运营中心", gbk(FormSelectLoader.getOrgTypeMap().get(Constants.ORG_TYPE_SYSTEM)));
		assertEquals("通过", gbk(FormSelectLoader.getAuditStatusMap().get(Constants.AUDITED_PASS)));
		assertEquals("查看", gbk(OperateConfig.getOperateCodeMap().get(OperateConfig.SEARCH)));
		assertEquals("新增", gbk(OperateConfig.getOperateCodeMap().get(OperateConfig.CREATE)));
		assertEquals("修改", gbk(OperateConfig.getOperateCodeMap().get(OperateConfig.UPDATE)));
		assertEquals("删除", gbk(OperateConfig.getOperateCodeMap().get(OperateConfig.DELETE)));
	}
}
