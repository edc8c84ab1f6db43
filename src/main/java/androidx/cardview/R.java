package androidx.cardview;

public final class R {
   private R() {}
   
   public static final class attr {
      private attr() {}
      
      public static final int cardBackgroundColor = 2130903198;
      
      public static final int cardCornerRadius = 2130903199;
      
      public static final int cardElevation = 2130903200;
      
      public static final int cardMaxElevation = 2130903202;
      
      public static final int cardPreventCornerOverlap = 2130903203;
      
      public static final int cardUseCompatPadding = 2130903204;
      
      public static final int cardViewStyle = 2130903205;
      
      public static final int contentPadding = 2130903366;
      
      public static final int contentPaddingBottom = 2130903367;
      
      public static final int contentPaddingLeft = 2130903369;
      
      public static final int contentPaddingRight = 2130903370;
      
      public static final int contentPaddingTop = 2130903372;
   }
   
   public static final class color {
      private color() {}
      
      public static final int cardview_dark_background = 2131034163;
      
      public static final int cardview_light_background = 2131034164;
      
      public static final int cardview_shadow_end_color = 2131034165;
      
      public static final int cardview_shadow_start_color = 2131034166;
   }
   
   public static final class dimen {
      private dimen() {}
      
      public static final int cardview_compat_inset_shadow = 2131099744;
      
      public static final int cardview_default_elevation = 2131099745;
      
      public static final int cardview_default_radius = 2131099746;
   }
   
   public static final class style {
      private style() {}
      
      public static final int Base_CardView = 2131951640;
      
      public static final int CardView = 2131951918;
      
      public static final int CardView_Dark = 2131951919;
      
      public static final int CardView_Light = 2131951920;
   }
   
   public static final class styleable {
      private styleable() {}
      
      public static final int[] CardView = new int[] {16843071, 16843072, 2130903198, 2130903199, 2130903200, 2130903202, 2130903203, 2130903204, 2130903366, 2130903367, 2130903369, 2130903370, 2130903372};
      
      public static final int CardView_android_minHeight = 1;
      
      public static final int CardView_android_minWidth = 0;
      
      public static final int CardView_cardBackgroundColor = 2;
      
      public static final int CardView_cardCornerRadius = 3;
      
      public static final int CardView_cardElevation = 4;
      
      public static final int CardView_cardMaxElevation = 5;
      
      public static final int CardView_cardPreventCornerOverlap = 6;
      
      public static final int CardView_cardUseCompatPadding = 7;
      
      public static final int CardView_contentPadding = 8;
      
      public static final int CardView_contentPaddingBottom = 9;
      
      public static final int CardView_contentPaddingLeft = 10;
      
      public static final int CardView_contentPaddingRight = 11;
      
      public static final int CardView_contentPaddingTop = 12;
   }
}
