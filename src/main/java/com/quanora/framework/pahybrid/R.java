package com.quanora.framework.pahybrid;

/**
 * 生成资源常量和样式
 *
 */
public final class R
{

	public static final class drawable
	{
		public static final int global_back = 0x7f020061;
		public static final int global_face = 0x7f020062;
	}

	public static final class string
	{
		public static final int app_name = 0x7f090136;
	}

	public static final class style
	{
		public static final int activityTitlebarNoSearch = 0x7f0b0194;
	}

}
