/*
 * Starts a permission server loaded from the default data file before the tests it guards and
 * stops that server after them.
 */
package com._21cn.permission.server;

import java.io.IOException;

import org.junit.rules.ExternalResource;

/**
 * 测试类用的权限服务器：类开始前启动，结束后关闭
 */
public class PermissionServerRule extends ExternalResource {

	private PermissionServer server;

	@Override
	protected void before() throws IOException {
		server = PermissionServer.start(PermissionServer.DEFAULT_DATA_FILE);
	}

	@Override
	protected void after() {
		try {
			server.stop();
		} catch (IOException e) {
			// ExternalResource.after declares no checked exceptions, so a failed stop is rethrown
			// unchecked.
			throw new IllegalStateException(e);
		}
	}
}
