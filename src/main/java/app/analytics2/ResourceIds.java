package app.analytics2;

/**
 * Every field is a bare int, so the compiler cannot tell one ID from another or from any other
 * int. Passing the wrong name still compiles.
 */
public final class ResourceIds {
    /**
     * Each field is a compile-time constant, so javac copies its value into every class that reads
     * it. A changed number here reaches a reader only when that reader is recompiled too. Nothing
     * checks that the values are unique, and neighbours can differ by one, as resIdK 2131363744
     * and resIdL 2131363745 do.
     */
    public static final int resIdA = 2131363400;
    public static final int resIdA0 = 2131363993;
    public static final int resIdA1 = 2131364844;
    public static final int resIdB = 2131363544;
    public static final int resIdB0 = 2131363995;
    public static final int resIdB1 = 2131364845;
    public static final int resIdC = 2131363546;
    public static final int resIdC0 = 2131363996;
    public static final int resIdC1 = 2131364850;
    public static final int resIdD = 2131363581;
    public static final int resIdD0 = 2131363997;
    public static final int resIdD1 = 2131364863;
    public static final int resIdE = 2131363592;
    public static final int resIdE0 = 2131363998;
    public static final int resIdE1 = 2131364874;
    public static final int resIdF = 2131363597;
    public static final int resIdF0 = 2131363999;
    public static final int resIdF1 = 2131364875;
    public static final int resIdG = 2131363637;
    public static final int resIdG0 = 2131364000;
    public static final int resIdG1 = 2131364891;
    public static final int resIdH = 2131363647;
    public static final int resIdH0 = 2131364001;
    public static final int resIdH1 = 2131364955;
    public static final int resIdI = 2131363689;
    public static final int resIdI0 = 2131364002;
    public static final int resIdI1 = 2131365056;
    public static final int resIdJ = 2131363709;
    public static final int resIdJ0 = 2131364005;
    public static final int resIdJ1 = 2131365057;
    public static final int resIdK = 2131363744;
    public static final int resIdK0 = 2131364006;
    public static final int resIdK1 = 2131365093;
    public static final int resIdL = 2131363745;
    public static final int resIdL0 = 2131364007;
    public static final int resIdL1 = 2131365094;
    public static final int resIdM = 2131363747;
    public static final int resIdM0 = 2131364008;
    public static final int resIdM1 = 2131365194;
    public static final int resIdN = 2131363772;
    public static final int resIdN0 = 2131364009;
    public static final int resIdN1 = 2131365204;
    public static final int resIdO = 2131363773;
    public static final int resIdO0 = 2131364011;
    public static final int resIdO1 = 2131365222;
    /**
     * resIdP through resIdZ hold consecutive values, 2131363953 to 2131363963, and resIdLowerA0
     * continues that run at 2131363964.
     */
    public static final int resIdP = 2131363953;
    public static final int resIdP0 = 2131364013;
    public static final int resIdP1 = 2131365240;
    public static final int resIdQ = 2131363954;
    public static final int resIdQ0 = 2131364014;
    public static final int resIdQ1 = 2131365275;
    public static final int resIdR = 2131363955;
    public static final int resIdR0 = 2131364174;
    public static final int resIdR1 = 2131365447;
    public static final int resIdS = 2131363956;
    public static final int resIdS0 = 2131364192;
    public static final int resIdS1 = 2131365449;
    public static final int resIdT = 2131363957;
    public static final int resIdT0 = 2131364193;
    public static final int resIdT1 = 2131365451;
    public static final int resIdU = 2131363958;
    public static final int resIdU0 = 2131364195;
    public static final int resIdU1 = 2131365480;
    public static final int resIdV = 2131363959;
    /**
     * The groups from V to Z have only a bare and a 0 field; there is no resIdV1 through resIdZ1.
     */
    public static final int resIdV0 = 2131364236;
    public static final int resIdW = 2131363960;
    public static final int resIdW0 = 2131364240;
    public static final int resIdX = 2131363961;
    public static final int resIdX0 = 2131364241;
    public static final int resIdY = 2131363962;
    public static final int resIdY0 = 2131364294;
    public static final int resIdZ = 2131363963;
    public static final int resIdZ0 = 2131364301;
    /**
     * The lower-case groups come after the upper-case ones in the file but hold smaller bare
     * values: 2131361910 for resIdLowerA against 2131363400 for resIdA. File order is therefore
     * not numeric order.
     */
    public static final int resIdLowerA = 2131361910;
    /**
     * The lower-case 0 fields run from 2131363964 to 2131363992, just below resIdA0 at 2131363993.
     * Some numbers in between are skipped, such as 2131363973 and 2131363978.
     */
    public static final int resIdLowerA0 = 2131363964;
    public static final int resIdLowerA1 = 2131364312;
    public static final int resIdLowerB = 2131361930;
    public static final int resIdLowerB0 = 2131363965;
    public static final int resIdLowerB1 = 2131364418;
    public static final int resIdLowerC = 2131361931;
    public static final int resIdLowerC0 = 2131363966;
    public static final int resIdLowerC1 = 2131364532;
    public static final int resIdLowerD = 2131361952;
    public static final int resIdLowerD0 = 2131363967;
    public static final int resIdLowerD1 = 2131364604;
    public static final int resIdLowerE = 2131362071;
    public static final int resIdLowerE0 = 2131363968;
    public static final int resIdLowerE1 = 2131364605;
    public static final int resIdLowerF = 2131362143;
    public static final int resIdLowerF0 = 2131363969;
    public static final int resIdLowerF1 = 2131364608;
    public static final int resIdLowerG = 2131362248;
    public static final int resIdLowerG0 = 2131363970;
    public static final int resIdLowerG1 = 2131364609;
    public static final int resIdLowerH = 2131362329;
    public static final int resIdLowerH0 = 2131363971;
    public static final int resIdLowerH1 = 2131364610;
    public static final int resIdLowerI = 2131362330;
    public static final int resIdLowerI0 = 2131363972;
    public static final int resIdLowerI1 = 2131364613;
    public static final int resIdLowerJ = 2131362416;
    public static final int resIdLowerJ0 = 2131363974;
    public static final int resIdLowerJ1 = 2131364614;
    public static final int resIdLowerK = 2131362491;
    public static final int resIdLowerK0 = 2131363975;
    public static final int resIdLowerK1 = 2131364615;
    public static final int resIdLowerL = 2131362492;
    public static final int resIdLowerL0 = 2131363976;
    public static final int resIdLowerL1 = 2131364633;
    public static final int resIdLowerM = 2131362493;
    public static final int resIdLowerM0 = 2131363977;
    public static final int resIdLowerM1 = 2131364639;
    public static final int resIdLowerN = 2131362497;
    public static final int resIdLowerN0 = 2131363979;
    public static final int resIdLowerN1 = 2131364640;
    public static final int resIdLowerO = 2131362591;
    public static final int resIdLowerO0 = 2131363980;
    public static final int resIdLowerO1 = 2131364641;
    public static final int resIdLowerP = 2131362675;
    public static final int resIdLowerP0 = 2131363981;
    public static final int resIdLowerP1 = 2131364642;
    public static final int resIdLowerQ = 2131362676;
    public static final int resIdLowerQ0 = 2131363982;
    public static final int resIdLowerQ1 = 2131364643;
    public static final int resIdLowerR = 2131362747;
    public static final int resIdLowerR0 = 2131363983;
    public static final int resIdLowerR1 = 2131364644;
    public static final int resIdLowerS = 2131362771;
    public static final int resIdLowerS0 = 2131363984;
    public static final int resIdLowerS1 = 2131364645;
    public static final int resIdLowerT = 2131362810;
    public static final int resIdLowerT0 = 2131363985;
    public static final int resIdLowerT1 = 2131364651;
    public static final int resIdLowerU = 2131362857;
    public static final int resIdLowerU0 = 2131363986;
    public static final int resIdLowerU1 = 2131364656;
    public static final int resIdLowerV = 2131362873;
    public static final int resIdLowerV0 = 2131363987;
    public static final int resIdLowerV1 = 2131364657;
    public static final int resIdLowerW = 2131362883;
    public static final int resIdLowerW0 = 2131363988;
    public static final int resIdLowerW1 = 2131364756;
    public static final int resIdLowerX = 2131362896;
    public static final int resIdLowerX0 = 2131363989;
    public static final int resIdLowerX1 = 2131364762;
    public static final int resIdLowerY = 2131362902;
    public static final int resIdLowerY0 = 2131363991;
    public static final int resIdLowerY1 = 2131364773;
    public static final int resIdLowerZ = 2131362903;
    public static final int resIdLowerZ0 = 2131363992;
    public static final int resIdLowerZ1 = 2131364774;
}
