package com.prinetec.petlib

/**
 * 14_999_999 ns is just under 15 ms, about 66.7 frames per second.
 */
private const val MIN_FRAME_INTERVAL_NANOS = 14_999_999L
private const val SURFACE_FAILURE_LIMIT = 10
private const val TAG = "PetLib"
