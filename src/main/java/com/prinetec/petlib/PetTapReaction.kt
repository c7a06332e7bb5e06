/*
 * Lists the three reactions a tap on the pet can produce.
 */
package com.prinetec.petlib

enum class PetTapReaction { None, Squash, Interact }
