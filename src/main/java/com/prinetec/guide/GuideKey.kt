package com.prinetec.guide

/**
 * Key of a guided step.
 */
interface GuideKey
