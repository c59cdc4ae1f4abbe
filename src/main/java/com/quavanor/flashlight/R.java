package com.quavanor.flashlight;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int app_bg=0x7f020000;
        public static final int flash_close=0x7f020001;
        public static final int flash_open=0x7f020002;
        public static final int ic_launcher=0x7f020003;
        public static final int light_close=0x7f020004;
        public static final int light_open=0x7f020005;
        public static final int logo=0x7f020006;
        public static final int pilot_close=0x7f020007;
        public static final int pilot_open=0x7f020008;
        public static final int umeng_common_gradient_green=0x7f020009;
        public static final int umeng_common_gradient_orange=0x7f02000a;
        public static final int umeng_common_gradient_red=0x7f02000b;
    }
    public static final class id {
        public static final int ads=0x7f050005;
        public static final int btn_light=0x7f050000;
        public static final int button1=0x7f050003;
        public static final int button2=0x7f050004;
        public static final int image=0x7f050002;
        public static final int sfPreview=0x7f050001;
        public static final int umeng_common_notification=0x7f05000a;
        public static final int umeng_common_notification_controller=0x7f050007;
        public static final int umeng_common_progress_bar=0x7f05000c;
        public static final int umeng_common_progress_text=0x7f050006;
        public static final int umeng_common_rich_notification_cancel=0x7f050009;
        public static final int umeng_common_rich_notification_continue=0x7f050008;
        public static final int umeng_common_title=0x7f05000b;
    }
    public static final class layout {
        public static final int main=0x7f030000;
        public static final int umeng_common_download_notification=0x7f030001;
    }
    public static final class string {
        public static final int again_exit=0x7f040001;
        public static final int app_name=0x7f040000;
        public static final int umeng_common_action_cancel=0x7f040006;
        public static final int umeng_common_action_continue=0x7f040005;
        public static final int umeng_common_action_info_exist=0x7f040002;
        public static final int umeng_common_action_pause=0x7f040004;
        public static final int umeng_common_download_failed=0x7f04000b;
        public static final int umeng_common_download_finish=0x7f04000c;
        public static final int umeng_common_download_notification_prefix=0x7f040007;
        public static final int umeng_common_info_interrupt=0x7f040003;
        public static final int umeng_common_network_break_alert=0x7f04000a;
        public static final int umeng_common_patch_finish=0x7f04000d;
        public static final int umeng_common_start_download_notification=0x7f040008;
        public static final int umeng_common_start_patch_notification=0x7f040009;
    }
}
