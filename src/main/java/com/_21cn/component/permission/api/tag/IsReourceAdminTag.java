/*
 * JSP tag that includes its body when the user is an admin of a resource. It checks by numeric id
 * first, then by resource string, and negates the result with the not flag, which a leading "!" on
 * the resource value can also set.
 */
package com._21cn.component.permission.api.tag;

import com._21cn.component.permission.api.PermissionHelper;
import com._21cn.framework.util.StringUtil;

import javax.servlet.jsp.JspException;

public class IsReourceAdminTag extends BasePermissionTag {

	private static final long serialVersionUID = 1L;

	/**
	 * -1 means no id was given, and the id check is then skipped.
	 */
	private int resourceId = -1;

	private String resource = null;

	@Override
	public int doStartTag() throws JspException {
		try {
			PermissionHelper p = PermissionHelper.getInstance();
			// 优先使用id判断,字符串的判断方法消耗比较大
			if (resourceId > -1) {
				// A false result falls through to the string check, so the body can still be
				// included by name.
				if (p.isResourceAdmin(resourceId) ^ notFlag) {
					return EVAL_BODY_INCLUDE;
				}
			}
			// With no resource string the body is skipped, even when an id check was attempted and
			// failed.
			if (!StringUtil.isEmpty(resource)) {
				if (p.isResourceAdmin(resource) ^ notFlag) {
					return EVAL_BODY_INCLUDE;
				} else {
					return SKIP_BODY;
				}
			} else {
				return SKIP_BODY;
			}
		} catch (Exception ex) {
			throw new JspException(ex);
		}
	}

	@Override
	public void release() {
		super.release();
		resourceId = -1;
		resource = null;
		// Resets both attributes and the flag, so a reused instance does not keep an earlier "!".
		notFlag = false;
	}

	public void setResourceId(int resourceId) {
		this.resourceId = resourceId;
	}

	public void setResource(String resource) {
		if (!StringUtil.isEmpty(resource)) {
			//如果!打头,则为！
			if (resource.startsWith("!")) {
				// Example: resource "!report" checks isResourceAdmin("report") and shows the body
				// only when that result is false.
				notFlag = true;
				this.resource = resource.substring(1);
			} else {
				this.resource = resource;
			}
		} else {
			this.resource = resource;
		}
	}
}
