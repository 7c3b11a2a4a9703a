/*
 * Holds a module name, an action name and an untyped parameter List given at construction, and
 * returns each unchanged through its getters.
 */
package com.mellelia.lods.en.utils;

import java.util.List;

public class Request {
	
	String module;
	String action;
	List param;
	
	public Request(String module, String action, List param){
		this.module = module;
		this.action = action;
		this.param = param;
	}
	
	public String getModule(){
		return this.module;
	}
	
	public String getAction(){
		return this.action;
	}
	
	public List getParam(){
		return this.param;
	}
}
