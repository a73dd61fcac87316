package cn.garmevio.login2;

/**
 * 验证码用法的常量
 */
public final class VerifyCodeType
{
	/**登陆或注册时用**/
	public static final String REGISTER = "register";
	/**找回密码时用**/
	public static final String FIND = "find";
	/**更换手机号码时用**/
	public static final String CHANGE_MOBILE = "mobile";
	/**绑定手机号码时用**/
	public static final String BIND_MOBILE = "bind_mobile";

}
