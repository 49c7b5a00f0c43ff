/*
 * JSP tag that includes its body when PermissionHelper.isOrgTypeAdmin(orgTypeId), XORed with the
 * inherited not flag, is true. orgTypeId defaults to -1 and returns to that value on release.
 */
package com._21cn.component.permission.api.tag;

import com._21cn.component.permission.api.PermissionHelper;

import javax.servlet.jsp.JspException;

public class IsOrgTypeAdminTag extends BasePermissionTag {

	private int orgTypeId = -1;

	private static final long serialVersionUID = 1L;

	public int doStartTag() throws JspException {
		try {
			PermissionHelper p = PermissionHelper.getInstance();
			// orgTypeId is passed as it stands, including -1 when the attribute was not given.
			if (p.isOrgTypeAdmin(orgTypeId) ^ notFlag) {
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
		orgTypeId = -1;
	}

	public void setOrgTypeId(int orgTypeId) {
		this.orgTypeId = orgTypeId;
	}

}
