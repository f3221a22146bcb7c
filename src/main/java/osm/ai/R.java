package osm.ai;

public final class R {
    public static final class array {
        public static final int distance_array=0x7f050000;
        public static final int poi_array=0x7f050001;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int beach=0x7f020000;
        public static final int busstop=0x7f020001;
        public static final int cafe=0x7f020002;
        public static final int cafeicon=0x7f020003;
        public static final int cinema=0x7f020004;
        public static final int disparking=0x7f020005;
        public static final int emergencyphone=0x7f020006;
        public static final int fastfood=0x7f020007;
        public static final int fgw=0x7f020008;
        public static final int fgwicon=0x7f020009;
        public static final int qualemex_bird=0x7f02000a;
        public static final int fingalgw=0x7f02000b;
        public static final int finggw=0x7f02000c;
        public static final int heritage=0x7f02000d;
        public static final int hgw=0x7f02000e;
        public static final int icon=0x7f02000f;
        public static final int parking=0x7f020010;
        public static final int pub=0x7f020011;
        public static final int pubicon=0x7f020012;
    }
    public static final class id {
        public static final int LinearLayout01=0x7f060000;
        public static final int beach_icon=0x7f060015;
        public static final int busstops_icon=0x7f060019;
        public static final int cafe_icon=0x7f06000d;
        public static final int calculate=0x7f06001e;
        public static final int checkbox_beaches=0x7f060014;
        public static final int checkbox_busstops=0x7f060018;
        public static final int checkbox_cafe=0x7f06000c;
        public static final int checkbox_cinema=0x7f060016;
        public static final int checkbox_disparking=0x7f06001a;
        public static final int checkbox_heritage=0x7f060012;
        public static final int checkbox_hotel=0x7f060010;
        public static final int checkbox_parking=0x7f06001c;
        public static final int checkbox_pub=0x7f06000e;
        public static final int cinema_icon=0x7f060017;
        public static final int dispark_icon=0x7f06001b;
        public static final int fastfood_icon=0x7f060011;
        public static final int heritage_icon=0x7f060013;
        public static final int hgw=0x7f060008;
        public static final int parking_icon=0x7f06001d;
        public static final int poi1=0x7f060020;
        public static final int poi2=0x7f060021;
        public static final int poi3=0x7f060022;
        public static final int pub_icon=0x7f06000f;
        public static final int sbFilter=0x7f060004;
        public static final int sbPeak=0x7f060002;
        public static final int sbTimeout=0x7f060006;
        public static final int spinner=0x7f06000b;
        public static final int status=0x7f060009;
        public static final int svHistory=0x7f060007;
        public static final int textdist=0x7f06000a;
        public static final int tvFilter=0x7f060003;
        public static final int tvPeak=0x7f060001;
        public static final int tvTimeout=0x7f060005;
        public static final int vipe=0x7f06001f;
    }
    public static final class layout {
        public static final int calibrator=0x7f030000;
        public static final int list_item=0x7f030001;
        public static final int main=0x7f030002;
    }
    public static final class string {
        public static final int app_name=0x7f040001;
        public static final int distance_prompt=0x7f040002;
        public static final int hello=0x7f040000;
        public static final int poi_prompt=0x7f040003;
    }
}
