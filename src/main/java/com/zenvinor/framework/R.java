package com.zenvinor.framework;

public final class R {
    public static final class anim {
        public static final int push_left_in=0x7f040000;
        public static final int push_left_out=0x7f040001;
        public static final int push_right_in=0x7f040002;
        public static final int push_right_out=0x7f040003;
    }
    public static final class drawable {
        public static final int base_btn_set_time_finish=0x7f020006;
        public static final int base_btn_set_time_finishh=0x7f020007;
        public static final int base_circle_01=0x7f020008;
        public static final int base_custom_progress_draw=0x7f020009;
        public static final int base_dialog_bg=0x7f02000a;
        public static final int base_dialog_content=0x7f02000b;
        public static final int base_dialog_title=0x7f02000c;
        public static final int base_download_button=0x7f02000d;
        public static final int hyaline=0x7f020032;
        public static final int loading=0x7f02003b;
        public static final int loadingk=0x7f02003c;
        public static final int progress_bar=0x7f020057;
    }
    public static final class id {
        public static final int dialog_buttons=0x7f070073;
        public static final int dialog_cancel=0x7f070076;
        public static final int dialog_message=0x7f070072;
        public static final int dialog_message_panel=0x7f0700b8;
        public static final int dialog_no=0x7f070075;
        public static final int dialog_panel=0x7f07006d;
        public static final int dialog_title=0x7f07006f;
        public static final int dialog_title_panel=0x7f07006e;
        public static final int dialog_yes=0x7f070074;
        public static final int relContent=0x7f070070;
        public static final int scrollView1=0x7f070071;
    }
    public static final class layout {
        public static final int dialog_iphone=0x7f030011;
        public static final int progress_dialog=0x7f030024;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int app_upgrade_cancel=0x7f050002;
        public static final int app_upgrade_confirm=0x7f050001;
        public static final int app_upgrade_download_fail=0x7f05000b;
        public static final int app_upgrade_download_sucess=0x7f05000a;
        public static final int cancel=0x7f050012;
        public static final int check_new_version=0x7f050003;
        public static final int check_new_version_exception=0x7f050008;
        public static final int check_new_version_latest=0x7f050009;
        public static final int check_new_version_message=0x7f050005;
        public static final int check_new_version_no_network=0x7f050006;
        public static final int check_new_version_null=0x7f050007;
        public static final int check_new_version_title=0x7f050004;
        public static final int dialog_title=0x7f050013;
        public static final int login_method_url=0x7f050015;
        public static final int no=0x7f050011;
        public static final int progress_content_message=0x7f050014;
        public static final int size_big=0x7f05000c;
        public static final int size_medium=0x7f05000d;
        public static final int size_set_title=0x7f05000f;
        public static final int size_small=0x7f05000e;
        public static final int yes=0x7f050010;
    }
    public static final class style {
        public static final int AppTheme=0x7f060000;
        public static final int DialogTopMessage=0x7f060004;
        public static final int ProgressBarStyle=0x7f060003;
        public static final int StyleBarTitle=0x7f060001;
        public static final int StyleDialogMessage=0x7f060002;
    }
}
