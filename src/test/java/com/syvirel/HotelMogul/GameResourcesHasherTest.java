/*
 * Checks how GameResourcesHasher splits the raw resources by a name prefix: with "assets" it
 * returns the six packs and the sixty other entries as two name-to-id maps with no shared names,
 * and a null prefix makes both calls return all sixty-six.
 */
package com.syvirel.HotelMogul;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.HashMap;

public class GameResourcesHasherTest
{
	@Test
	public void rawResourcesAreListedWithAndWithoutAPrefix()
	{
		HashMap<String, Integer> packs	= GameResourcesHasher.GetResourcesWithPrefix("assets");
		assertEquals(6, packs.size());
		assertEquals(Integer.valueOf(R.raw.assets_ru), packs.get("assets_ru"));

		HashMap<String, Integer> sounds	= GameResourcesHasher.GetResourcesWithoutPrefix("assets");
		assertEquals(60, sounds.size());
		assertEquals(Integer.valueOf(R.raw.bus), sounds.get("bus"));
		assertTrue(sounds.keySet().stream().noneMatch(name -> name.startsWith("assets")));

		// The counts add up, six packs plus sixty sounds, so the split loses no entry.
		assertEquals(66, GameResourcesHasher.GetResourcesWithPrefix(null).size());
		assertEquals(66, GameResourcesHasher.GetResourcesWithoutPrefix(null).size());
	}
}
