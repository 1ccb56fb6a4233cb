package com.braridex.member.model;

public final class R {
	public static final class string {
		public static final int album=2131165672;
		public static final int app_name=2131165332;
		public static final int cancel=2131165351;
		public static final int image_src=2131165714;
		public static final int take_photos=2131165813;
	}
}
