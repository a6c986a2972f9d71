/*
 * String keys, each followed by a group of integer codes numbered from zero to three.
 */
package br.com.calmerio.fiam2011.utils;

public class FiamUtils {
	/**
	 * The MAIS_ codes that follow are distinct only within their own group.
	 */
	public static final String EXTRA_MAIS = "extra_mais";
	public static final int MAIS_SUFRAMA = 0;
	public static final int MAIS_AM_LEGAL = 1;
	public static final int MAIS_INFO_TOUR = 2;
	public static final int MAIS_CREDITS = 3;
	
	/**
	 * CIDE codes reuse 0 to 3, so they overlap the MAIS codes.
	 */
	public static final String EXTRA_CIDE = "extra_cide";
	public static final int CIDE_ABOUT_ID = 0;
	public static final int CIDE_FOUNDERS_ID = 1;
	public static final int CIDE_ASSOCIATED_COMP = 2;
	public static final int CIDE_RESIDENT_COMP = 3;
}
