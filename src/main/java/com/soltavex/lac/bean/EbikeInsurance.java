/*
 * Serializable holder that groups a vehicle's insurance data: a version string, a vehicle part, an
 * owner part and a list of insurance records. It is plain getters and setters with no logic; every
 * field starts null. Serializing it also serializes the three nested types, so each of them must
 * be Serializable too.
 */
package com.soltavex.lac.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * EbikeInsurance
 */
public class EbikeInsurance implements Serializable
{
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 5062295287480442174L;
	
	private String version;
	
	/**
	 * 车辆
	 */
	private InsuranceEbike insuranceEbike;
	/**
	 * 车主
	 */
	private InsuranceUser insuranceUser;
	/**
	 * 保险记录
	 */
	private ArrayList<Insurance> insuranceList;
	public InsuranceEbike getInsuranceEbike()
	{
		return insuranceEbike;
	}
	/**
	 * Returns the stored list itself, or null until setInsuranceList is called.
	 */
	public ArrayList<Insurance> getInsuranceList()
	{
		return insuranceList;
	}
	public InsuranceUser getInsuranceUser()
	{
		return insuranceUser;
	}
	public String getVersion()
	{
		return version;
	}
	public void setInsuranceEbike(InsuranceEbike insuranceEbike)
	{
		this.insuranceEbike = insuranceEbike;
	}
	public void setInsuranceList(ArrayList<Insurance> insuranceList)
	{
		this.insuranceList = insuranceList;
	}
	public void setInsuranceUser(InsuranceUser insuranceUser)
	{
		this.insuranceUser = insuranceUser;
	}
	public void setVersion(String version)
	{
		this.version = version;
	}
}
