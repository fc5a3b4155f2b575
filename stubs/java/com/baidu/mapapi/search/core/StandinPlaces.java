/*
 * Part of the stand-in for the Baidu search SDK (not an SDK class): the places the searches know,
 * read once from the class path resource /standin/places.txt (UTF-8, tab-separated: uid, name,
 * address, city, lat, lng, category; lines starting with # are comments), and the distance
 * between two points.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class StandinPlaces {
	public static final class Place {
		public final String uid;
		public final String name;
		public final String address;
		public final String city;
		public final LatLng location;
		public final String category;

		Place(String uid, String name, String address, String city, LatLng location, String category) {
			this.uid = uid;
			this.name = name;
			this.address = address;
			this.city = city;
			this.location = location;
			this.category = category;
		}
	}

	private static final String RESOURCE = "/standin/places.txt";
	private static final double EARTH_RADIUS_M = 6371008.8;
	private static List<Place> places;

	private StandinPlaces() {
	}

	/** All places, in file order. */
	public static synchronized List<Place> all() {
		if (places == null) {
			places = Collections.unmodifiableList(load());
		}
		return places;
	}

	/** The place with this uid, or null. */
	public static Place byUid(String uid) {
		for (Place place : all()) {
			if (place.uid.equals(uid)) {
				return place;
			}
		}
		return null;
	}

	/** Whether two city names are the same city, ignoring a trailing 市 ("福州" is "福州市"). */
	public static boolean sameCity(String a, String b) {
		return stripCity(a).equals(stripCity(b));
	}

	/** Great-circle (haversine) distance in metres. */
	public static double distance(LatLng a, LatLng b) {
		double lat1 = Math.toRadians(a.latitude);
		double lat2 = Math.toRadians(b.latitude);
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(b.longitude - a.longitude);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	private static String stripCity(String city) {
		String s = city == null ? "" : city.trim();
		return s.endsWith("市") ? s.substring(0, s.length() - 1) : s;
	}

	private static List<Place> load() {
		InputStream in = StandinPlaces.class.getResourceAsStream(RESOURCE);
		if (in == null) {
			throw new IllegalStateException("missing class path resource " + RESOURCE);
		}
		List<Place> list = new ArrayList<Place>();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.trim().isEmpty() || line.startsWith("#")) {
					continue;
				}
				String[] f = line.split("\t");
				if (f.length < 7) {
					throw new IllegalStateException(RESOURCE + ": expected 7 columns in: " + line);
				}
				list.add(new Place(f[0].trim(), f[1].trim(), f[2].trim(), f[3].trim(),
						new LatLng(Double.parseDouble(f[4].trim()), Double.parseDouble(f[5].trim())),
						f[6].trim()));
			}
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + RESOURCE, e);
		}
		return list;
	}
}
