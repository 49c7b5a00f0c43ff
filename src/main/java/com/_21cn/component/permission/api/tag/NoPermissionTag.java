/*
 * JSP tag that includes its body only when PermissionHelper.hasPermission(operate, resource) is
 * false. It extends TagSupport directly, so it has no "not" attribute or "!" handling.
 */
package com._21cn.component.permission.api.tag;

import com._21cn.component.permission.api.PermissionHelper;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class NoPermissionTag extends TagSupport {

	private String operate = "";

	private String resource = "";

	private static final long serialVersionUID = 1L;

	public NoPermissionTag() {
		super();
	}

	public int doStartTag() throws JspException {
		try {
			PermissionHelper p = PermissionHelper.getInstance();
			// The test is inverted by the branch itself rather than by XOR: a permitted user skips
			// the body.
			if (p.hasPermission(operate, resource)) {
				return SKIP_BODY;
			} else {
				return EVAL_BODY_INCLUDE;
			}
		} catch (Exception ex) {
			throw new JspException(ex);
		}
	}

	/**
	 * Always continues rendering the rest of the page after the tag.
	 */
	public int doEndTag() throws JspException {
		return EVAL_PAGE;
	}

	@Override
	public void release() {
		super.release();
		operate = null;
		// Nulls the attributes, so a reused instance passes null unless the container sets them
		// again.
		resource = null;
	}

	public void setOperate(String operate) {
		this.operate = operate;
	}

	public void setResource(String resource) {
		this.resource = resource;
	}
}
