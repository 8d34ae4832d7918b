package com.baidu.cyberplayer.engine;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
    }
    public static final class drawable {
        public static final int cyberplayer_listbtn_normal=0x7f020000;
        public static final int cyberplayer_listbtn_pressed=0x7f020001;
        public static final int cyberplayer_next_play=0x7f020002;
        public static final int cyberplayer_next_play_disable=0x7f020003;
        public static final int cyberplayer_next_play_pressed=0x7f020004;
        public static final int cyberplayer_play_media=0x7f020005;
        public static final int cyberplayer_play_media_disable=0x7f020006;
        public static final int cyberplayer_play_media_pressed=0x7f020007;
        public static final int cyberplayer_retreat_media=0x7f020008;
        public static final int cyberplayer_retreat_media_disable=0x7f020009;
        public static final int cyberplayer_retreat_media_pressed=0x7f02000a;
        public static final int cyberplayer_seekbar_background=0x7f02000b;
        public static final int cyberplayer_seekbar_background_normal=0x7f02000c;
        public static final int cyberplayer_seekbar_background_process=0x7f02000d;
        public static final int cyberplayer_seekbar_background_sound_normal=0x7f02000e;
        public static final int cyberplayer_seekbar_background_sound_process=0x7f02000f;
        public static final int cyberplayer_seekbar_cache=0x7f020010;
        public static final int cyberplayer_seekbar_normal=0x7f020011;
        public static final int cyberplayer_seekbar_ratio=0x7f020012;
        public static final int cyberplayer_seekbar_ratio_white=0x7f020013;
        public static final int cyberplayer_stop_media=0x7f020014;
        public static final int cyberplayer_stop_media_disable=0x7f020015;
        public static final int cyberplayer_stop_media_pressed=0x7f020016;
        public static final int cyberplayer_textbtn_background_blue=0x7f020017;
        public static final int cyberplayer_titlebar_return=0x7f020018;
        public static final int cyberplayer_volumebar_background=0x7f020019;
        public static final int engine_back=0x7f02001a;
        public static final int engine_back_pressed=0x7f02001b;
        public static final int engine_back_style=0x7f02001c;
        public static final int engine_dlna=0x7f02001d;
        public static final int engine_light=0x7f02001e;
        public static final int engine_light_pressed=0x7f02001f;
        public static final int engine_light_style=0x7f020020;
        public static final int engine_lightbar_style=0x7f020021;
        public static final int engine_line=0x7f020022;
        public static final int engine_mute=0x7f020023;
        public static final int engine_mute_pressed=0x7f020024;
        public static final int engine_mute_style=0x7f020025;
        public static final int engine_next_play=0x7f020026;
        public static final int engine_next_play_disable=0x7f020027;
        public static final int engine_next_play_pressed=0x7f020028;
        public static final int engine_next_play_style=0x7f020029;
        public static final int engine_pause=0x7f02002a;
        public static final int engine_pause_pressed=0x7f02002b;
        public static final int engine_play=0x7f02002c;
        public static final int engine_play_media=0x7f02002d;
        public static final int engine_play_media_pressed=0x7f02002e;
        public static final int engine_play_media_style=0x7f02002f;
        public static final int engine_play_pressed=0x7f020030;
        public static final int engine_retreat_media=0x7f020031;
        public static final int engine_retreat_media_disable=0x7f020032;
        public static final int engine_retreat_media_pressed=0x7f020033;
        public static final int engine_retreat_media_style=0x7f020034;
        public static final int engine_seekbar_background=0x7f020035;
        public static final int engine_seekbar_background_normal=0x7f020036;
        public static final int engine_seekbar_background_process=0x7f020037;
        public static final int engine_seekbar_background_sound_normal=0x7f020038;
        public static final int engine_seekbar_background_sound_process=0x7f020039;
        public static final int engine_seekbar_cache=0x7f02003a;
        public static final int engine_seekbar_normal=0x7f02003b;
        public static final int engine_seekbar_ratio=0x7f02003c;
        public static final int engine_seekbar_ratio11=0x7f02003d;
        public static final int engine_seekbar_ratio111=0x7f02003e;
        public static final int engine_seekbar_ratio_white=0x7f02003f;
        public static final int engine_seekbar_style=0x7f020040;
        public static final int engine_stop_media=0x7f020041;
        public static final int engine_stop_media_disable=0x7f020042;
        public static final int engine_stop_media_pressed=0x7f020043;
        public static final int engine_stop_media_style=0x7f020044;
        public static final int engine_textbtn_background_blue=0x7f020045;
        public static final int engine_volume_btn=0x7f020046;
        public static final int engine_volume_btn_pressed=0x7f020047;
        public static final int engine_volume_btn_style=0x7f020048;
        public static final int engine_volume_btn_videoplayer_disable=0x7f020049;
        public static final int engine_volume_seekbar_ratio=0x7f02004a;
        public static final int engine_volumebar_background=0x7f02004b;
        public static final int engine_volumebar_style=0x7f02004c;
        public static final int engine_zoom_in_btn_videoplayer=0x7f02004d;
        public static final int engine_zoom_in_btn_videoplayer_disable=0x7f02004e;
        public static final int engine_zoom_in_btn_videoplayer_pressed=0x7f02004f;
        public static final int engine_zoom_in_btn_videoplayer_style=0x7f020050;
        public static final int engine_zoom_out_btn_videoplayer=0x7f020051;
        public static final int engine_zoom_out_btn_videoplayer_disable=0x7f020052;
        public static final int engine_zoom_out_btn_videoplayer_pressed=0x7f020053;
        public static final int engine_zoom_out_btn_videoplayer_style=0x7f020054;
        public static final int engine_zoom_style=0x7f020055;
        public static final int engine_zoomb=0x7f020056;
        public static final int engine_zoomb_pressed=0x7f020057;
        public static final int ic_launcher=0x7f020058;
        public static final int laythehighlighted=0x7f020059;
        public static final int line=0x7f02005a;
        public static final int logo=0x7f02005b;
        public static final int pause_btn=0x7f02005c;
        public static final int play_btn=0x7f02005d;
        public static final int play_highlighted=0x7f02005e;
        public static final int player_icon=0x7f02005f;
        public static final int reen_mode=0x7f020060;
        public static final int screen_click=0x7f020061;
        public static final int volume_btn=0x7f020062;
        public static final int volume_btn_mute=0x7f020063;
    }
    public static final class id {
        public static final int action_settings=0x7f08001d;
        public static final int back=0x7f080002;
        public static final int controlbar=0x7f080004;
        public static final int cyberplayer_back=0x7f08000f;
        public static final int cyberplayer_control_hint=0x7f080016;
        public static final int device_name=0x7f080003;
        public static final int engine_zoom_full=0x7f08001b;
        public static final int engine_zoom_original=0x7f08001a;
        public static final int ffwd=0x7f080015;
        public static final int light_seekbar=0x7f080018;
        public static final int light_seekbar_layout=0x7f080017;
        public static final int lightness=0x7f080011;
        public static final int logo=0x7f080010;
        public static final int mediacontroller_progress=0x7f080005;
        public static final int pause=0x7f080006;
        public static final int progressBar1=0x7f08001c;
        public static final int rew=0x7f080014;
        public static final int root=0x7f08000c;
        public static final int sdlvideotitle=0x7f080013;
        public static final int startBtn=0x7f080001;
        public static final int textView1=0x7f080000;
        public static final int time=0x7f080009;
        public static final int time_break=0x7f080008;
        public static final int time_current=0x7f080007;
        public static final int title_bar=0x7f08000e;
        public static final int video_root=0x7f08000d;
        public static final int volume=0x7f08000b;
        public static final int volume_progress=0x7f08000a;
        public static final int zoom_popup=0x7f080019;
        public static final int zoom_select=0x7f080012;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int dlna_control=0x7f030001;
        public static final int playingactivity=0x7f030002;
        public static final int progress=0x7f030003;
        public static final int zoom_popout=0x7f030004;
    }
    public static final class menu {
        public static final int main=0x7f070000;
    }
    public static final class string {
        public static final int action_settings=0x7f040008;
        public static final int app_name=0x7f040007;
        public static final int config=0x7f040000;
        public static final int data_info=0x7f040001;
        public static final int download=0x7f04000b;
        public static final int hello_world=0x7f040009;
        public static final int later=0x7f04000c;
        public static final int lightness_hint=0x7f040002;
        public static final int update_title=0x7f04000a;
        public static final int volume_hint=0x7f040003;
        public static final int zoom_full=0x7f04000e;
        public static final int zoom_original=0x7f04000d;
        public static final int zoom_scale=0x7f04000f;
        public static final int cyberplayer_seekto = 0x7f040004;
		public static final int cyberplayer_minute = 0x7f040005;
		public static final int cyberplayer_second = 0x7f040006;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        /** 
            Application theme.
         */
        public static final int AppTheme=0x7f060001;
    }
    public static final class styleable {
        /**
         Attributes that a user may use in a theme.
          @attr name android:disabledAlpha
         */
        public static final int[] Theme={
            0x01010033
        };
        /**
          This symbol is the offset where the {@link android.R.attr#disabledAlpha}
          attribute's value can be found in the {@link #Theme} array.


          @attr name android:disabledAlpha
         */
        public static final int Theme_android_disabledAlpha=0;
        /**
         Attributes that a user may use in a SeekBar definition.
         @attr name android:thumb
         @attr name android:thumbOffset
         */
        public static final int[] SeekBar={
            0x01010142, 0x01010143
        };
        /**
          This symbol is the offset where the {@link android.R.attr#thumb}
          attribute's value can be found in the {@link #SeekBar} array.


          @attr name android:thumb
         */
        public static final int SeekBar_android_thumb=0;
        /**
          This symbol is the offset where the {@link android.R.attr#thumbOffset}
          attribute's value can be found in the {@link #SeekBar} array.


          @attr name android:thumbOffset
         */
        public static final int SeekBar_android_thumbOffset=1;
        /**
         Attributes that a user may use in a ProgressBar definition.
         @attr name android:maxWidth
         @attr name android:maxHeight
         @attr name android:max
         @attr name android:progress
         @attr name android:secondaryProgress
         @attr name android:progressDrawable
         @attr name android:minWidth
         @attr name android:minHeight
         */
        public static final int[] ProgressBar={
            0x0101011f, 0x01010120, 0x01010136, 0x01010137,
            0x01010138, 0x0101013c, 0x0101013f, 0x01010140
        };
        /**
          This symbol is the offset where the {@link android.R.attr#max}
          attribute's value can be found in the {@link #ProgressBar} array.


          @attr name android:max
         */
        public static final int ProgressBar_android_max=2;
        /**
          This symbol is the offset where the {@link android.R.attr#maxHeight}
          attribute's value can be found in the {@link #ProgressBar} array.


          @attr name android:maxHeight
         */
        public static final int ProgressBar_android_maxHeight=1;
        /**
          This symbol is the offset where the {@link android.R.attr#maxWidth}
          attribute's value can be found in the {@link #ProgressBar} array.


          @attr name android:maxWidth
         */
        public static final int ProgressBar_android_maxWidth=0;
        /**
          This symbol is the offset where the {@link android.R.attr#minHeight}
          attribute's value can be found in the {@link #ProgressBar} array.


          @attr name android:minHeight
         */
        public static final int ProgressBar_android_minHeight=7;
        /**
          This symbol is the offset where the {@link android.R.attr#minWidth}
          attribute's value can be found in the {@link #ProgressBar} array.


          @attr name android:minWidth
         */
        public static final int ProgressBar_android_minWidth=6;
        /**
          This symbol is the offset where the {@link android.R.attr#progress}
          attribute's value can be found in the {@link #ProgressBar} array.


          @attr name android:progress
         */
        public static final int ProgressBar_android_progress=3;
        /**
          This symbol is the offset where the {@link android.R.attr#progressDrawable}
          attribute's value can be found in the {@link #ProgressBar} array.


          @attr name android:progressDrawable
         */
        public static final int ProgressBar_android_progressDrawable=5;
        /**
          This symbol is the offset where the {@link android.R.attr#secondaryProgress}
          attribute's value can be found in the {@link #ProgressBar} array.


          @attr name android:secondaryProgress
         */
        public static final int ProgressBar_android_secondaryProgress=4;
    }
}
