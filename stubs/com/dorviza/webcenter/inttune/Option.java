// Stand-in for the licence library (package inttune, the FlexLib wrapper whose native part,
// inttunewrapper*.dll, is not in this repository and cannot be had here): the licence options
// LicenseMgr asks about. No option is ever granted (see LicenseCache).
package com.dorviza.webcenter.inttune;

public enum Option
{
	CB_WC_TASKMANAGEMENT,
	CB_WC_SIMPLE_TASK,
	CB_WC_ADVANCED_TASK
}
