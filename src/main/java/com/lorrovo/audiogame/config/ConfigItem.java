/*
 * Holds one parsed configuration row: its position, code, length, coefficient, lock marker and the
 * resource ids looked up for it.
 */
package com.lorrovo.audiogame.config;

public class ConfigItem {
	
	public int pos;
	public String code;
	public int length;
	public int resourceIdHistogram;
	public int resourceIdName;
	public int resourceIdImage;
	public int resourceIdMP3;
	public int resourceIdThumb;
	public int resourceIdThumbMini;
	public int coeff;
	public String locked;
	
	public ConfigItem(){}

	/**
	 * Resource ids are 0 where getIdentifier found no match; pos is the index in the map that
	 * built the item, so the all and unlocked copies can differ.
	 */
	public ConfigItem(int pos, String code, int length,
			int resourceIdHistogram, int resourceIdName, int resourceIdImage,
			int resourceIdMP3, int resourceIdThumb, int resourceIdThumbMini, int coeff, String locked) {
		super();
		this.pos = pos;
		this.code = code;
		this.length = length;
		this.resourceIdHistogram = resourceIdHistogram;
		this.resourceIdName = resourceIdName;
		this.resourceIdImage = resourceIdImage;
		this.resourceIdMP3 = resourceIdMP3;
		this.resourceIdThumb = resourceIdThumb;
		this.resourceIdThumbMini = resourceIdThumbMini;
		this.coeff = coeff;
		this.locked = locked;
	}
	
	

}
