/*
 * JSP tag that includes its body when PermissionHelper.hasAnyPermission(operate, resource) is
 * true, or when it is false and the inherited not flag is set, and throws a JspException for any
 * failure during the check.
 */
package com._21cn.component.permission.api.tag;

import com._21cn.component.permission.api.PermissionHelper;

import javax.servlet.jsp.JspException;

/**
 * 判定当前用户是否对一批资源有操作权限
 * 
 */
public class HasAnyPermissionTag extends BasePermissionTag {

	private String operate = "";

	private String resource = "";

	private static final long serialVersionUID = 1L;

	public HasAnyPermissionTag() {
		super();
	}

	public int doStartTag() throws JspException {
		try {
			PermissionHelper p = PermissionHelper.getInstance();
			// XOR applies the negation: a permitted result with notFlag false includes the body
			// (true^false), while with notFlag true it skips it (true^true is false).
			if (p.hasAnyPermission(operate, resource) ^ notFlag) {
				return EVAL_BODY_INCLUDE;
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
		// After release the attributes are null rather than "", so a reused instance depends on
		// the container calling the setters again.
		operate = null;
		resource = null;
	}

	public void setOperate(String operate) {
		this.operate = operate;
	}

	public void setResource(String resource) {
		this.resource = resource;
	}
}
