package com.uc108.mobile.ctlbs_amap;

public final class R {
	public R() {}

	public static final class drawable {
		public static final int start_location_textview = 2130838751;

		public drawable() {}
	}
	
	public static final class id {
		public static final int comment_TextView = 2131691461;
		public static final int main_LinearLayout = 2131691459;
		public static final int other_RelativeLayout = 2131691458;
		public static final int start_location_textview = 2131691463;
		public static final int tishi_LinearLayout = 2131691462;
		public static final int title_TextView = 2131691460;

		public id() {
			
		}
	}
	
	public static final class layout {
		public static final int system_location = 2130969086;

		public layout() {}
	}
}
