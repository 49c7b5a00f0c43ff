/*
 * JSP tag that includes its body when the user is a resource admin for an org type. It checks by
 * numeric resource id first and then by resource string, negated by the not flag that a leading
 * "!" on the resource value can set.
 */
package com._21cn.component.permission.api.tag;

import com._21cn.component.permission.api.PermissionHelper;
import com._21cn.framework.util.StringUtil;

import javax.servlet.jsp.JspException;

public class IsOrgResourceAdminTag extends BasePermissionTag {

	/**
	 * -1 marks the attribute as unset; only values above -1 take part in a check.
	 */
	private int orgTypeId = -1;

	private int resourceId = -1;

	private String resource = null;

	private static final long serialVersionUID = 1L;

	@Override
	public int doStartTag() throws JspException {
		try {
			PermissionHelper p = PermissionHelper.getInstance();
			// 优先使用id判断,字符串的判断方法消耗比较大
			if (orgTypeId > -1 && resourceId > -1) {
				// A false result here does not skip the body; control falls through to the string
				// check. For example, with orgTypeId 3, resourceId 5 and resource "doc", a failed
				// id check still lets isOrgTypeResourceAdmin(3, "doc") decide.
				if (p.isOrgTypeResourceAdmin(orgTypeId, resourceId) ^ notFlag) {
					return EVAL_BODY_INCLUDE;
				}
			}
			// Without an orgTypeId, or without a resource string after a failed id check, the body
			// is always skipped.
			if (orgTypeId > -1 && !StringUtil.isEmpty(resource)) {
				if (p.isOrgTypeResourceAdmin(orgTypeId, resource) ^ notFlag) {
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
		orgTypeId = -1;
		resourceId = -1;
		resource = null;
		// Restores the -1 and null defaults, so the next use of a pooled instance starts unset.
		notFlag = false;
	}

	public void setOrgTypeId(int orgTypeId) {
		this.orgTypeId = orgTypeId;
	}

	public void setResourceId(int resourceId) {
		this.resourceId = resourceId;
	}

	public void setResource(String resource) {
		if (!StringUtil.isEmpty(resource)) {
			//如果!打头,则为！
			if (resource.startsWith("!")) {
				// The "!" sets the negation for both the id check and the string check, because
				// both XOR with the same flag.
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
