/*
 * Carrier codes as short strings: getOpeater maps index 0, 1 and 2 to cm, cu and ct, and maps any
 * other index, negatives included, to other, so it never returns UNKNOWN's name.
 */
package cn.solteto.xlddz;

public enum MNCType {
	CHINA_MOBILE ("cm")
    ,CHINA_UNICOM ("cu")
    ,CHINA_TELCOM ("ct")
    ,CHINA_OTHER ("other")
    ,UNKNOWN ("unknow");
    
    public final String name;
    
    private MNCType(String name) {
        this.name = name;
    }

    public static  String getOpeater(int operatorIndex) {
    	switch (operatorIndex) {
		case 0:
			return MNCType.CHINA_MOBILE.name;
		case 1:
			return MNCType.CHINA_UNICOM.name;
		case 2:
			return MNCType.CHINA_TELCOM.name;
		default:
			return MNCType.CHINA_OTHER.name;
		}
		
    }
}
