package com.syvirel.HotelMogul;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
        public static final int splash=0x7f020001;
    }
    public static final class id {
        public static final int EditText=0x7f060001;
        public static final int GameLayout=0x7f060000;
        public static final int ImageView01=0x7f060003;
        public static final int SplashLayout=0x7f060002;
        public static final int TextView01=0x7f060004;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class raw {
        public static final int almostend=0x7f040000;
        public static final int applause=0x7f040001;
        public static final int assets=0x7f040002;
        public static final int assets_de=0x7f040003;
        public static final int assets_es=0x7f040004;
        public static final int assets_fr=0x7f040005;
        public static final int assets_pl=0x7f040006;
        public static final int assets_ru=0x7f040007;
        public static final int bought=0x7f040008;
        public static final int broken=0x7f040009;
        public static final int building=0x7f04000a;
        public static final int builtcommercial=0x7f04000b;
        public static final int builtdecoration=0x7f04000c;
        public static final int builtfactory=0x7f04000d;
        public static final int builthotel=0x7f04000e;
        public static final int builtpragency=0x7f04000f;
        public static final int builtreagency=0x7f040010;
        public static final int bus=0x7f040011;
        public static final int buttonclick=0x7f040012;
        public static final int buttonmissed=0x7f040013;
        public static final int buttonover=0x7f040014;
        public static final int buyrequest=0x7f040015;
        public static final int cleaningdecoration=0x7f040016;
        public static final int comicstext=0x7f040017;
        public static final int destroying=0x7f040018;
        public static final int dirty=0x7f040019;
        public static final int featurecommercial=0x7f04001a;
        public static final int featurefactory=0x7f04001b;
        public static final int featurepragency=0x7f04001c;
        public static final int featurereagency=0x7f04001d;
        public static final int forsale=0x7f04001e;
        public static final int helicopter=0x7f04001f;
        public static final int hohint=0x7f040020;
        public static final int income=0x7f040021;
        public static final int levelcompleted=0x7f040022;
        public static final int materialsdelivered=0x7f040023;
        public static final int moneyletter=0x7f040024;
        public static final int music_game1=0x7f040025;
        public static final int music_menu=0x7f040026;
        public static final int objectiveswindow=0x7f040027;
        public static final int objfound=0x7f040028;
        public static final int rain=0x7f040029;
        public static final int selectedaquapark=0x7f04002a;
        public static final int selectedbuildingplace=0x7f04002b;
        public static final int selectedcafe=0x7f04002c;
        public static final int selectedcitymall=0x7f04002d;
        public static final int selectedfactory=0x7f04002e;
        public static final int selectedfishingcenter=0x7f04002f;
        public static final int selectedgarden=0x7f040030;
        public static final int selectedhotel=0x7f040031;
        public static final int selectedhq=0x7f040032;
        public static final int selectedmemorial=0x7f040033;
        public static final int selectedobservation=0x7f040034;
        public static final int selectedpragency=0x7f040035;
        public static final int selectedpyramid=0x7f040036;
        public static final int selectedreagency=0x7f040037;
        public static final int selectedstation=0x7f040038;
        public static final int selectedstatue=0x7f040039;
        public static final int sold=0x7f04003a;
        public static final int soundvolumechange=0x7f04003b;
        public static final int timedactionend=0x7f04003c;
        public static final int timeover=0x7f04003d;
        public static final int tutorialwindow=0x7f04003e;
        public static final int upgradedhotel=0x7f04003f;
        public static final int upgrading=0x7f040040;
        public static final int workerstrained=0x7f040041;
    }
    public static final class string {
        public static final int app_name=0x7f050001;
        public static final int loading=0x7f050000;
    }
}
