/*
 * Maps raw resource names to their IDs by reading the public static fields of R.raw through
 * reflection. The two methods differ only in the filter: one keeps names that start with the
 * prefix, the other keeps names that do not. A null prefix keeps every name in both.
 */
package com.syvirel.HotelMogul;

import java.lang.reflect.Field;
import java.util.HashMap;

public class GameResourcesHasher {

	public static HashMap<String, Integer> GetResourcesWithPrefix(String prefix)
	{
		HashMap<String, Integer> resources	= new HashMap<String, Integer>();
		Field[]				directoryFields= R.raw.class.getFields();
		
		try {
			for (int i=0; i < directoryFields.length; i++)
			{
				Field	f		= directoryFields[i];
				
				// Raw resource fields are static ints, so no instance is passed.
				int		fid		= f.getInt(null);
				
				String	fname	= f.getName();
				
				if ((prefix == null) || fname.startsWith(prefix))
				{
					resources.put(fname, fid);
				}
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		
		return resources;
	}
	
	public static HashMap<String, Integer> GetResourcesWithoutPrefix(String prefix)
	{
		HashMap<String, Integer> resources	= new HashMap<String, Integer>();
		Field[]				directoryFields= R.raw.class.getFields();
		
		try {
			for (int i=0; i < directoryFields.length; i++)
			{
				Field	f		= directoryFields[i];
				
				int		fid		= f.getInt(null);
				
				String	fname	= f.getName();
				
				// With prefix "assets", both assets and assets_ru are dropped, and a name that
				// does not start with "assets" is kept.
				if ((prefix == null) || !fname.startsWith(prefix))
				{
					resources.put(fname, fid);
				}
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		
		return resources;
	}
}
