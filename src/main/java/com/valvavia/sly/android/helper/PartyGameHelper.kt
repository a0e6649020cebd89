package com.valvavia.sly.android.helper

/**
 * Helps a screen with party games; the home page keeps one (made when first needed) but calls
 * nothing on it yet.
 */
class PartyGameHelper
