/*
 * Holds the settings of one section in a batch request, set through setters only. No getters
 * exist, so the values leave only by being written out as JSON.
 */
package com.valvavia.sly.android.bean

/**
 * One section of a batch section request, written out as JSON.
 */
class SectionBatchRequest {
    /**
     * Field names double as JSON keys when written by field reflection, so renaming one changes
     * the request.
     */
    private var section_key: String? = null
    /**
     * If left unset, section_position and page_size stay 0 and rand stays false.
     */
    private var section_position: Int = 0
    private var field: String? = null
    private var page_size: Int = 0
    private var rand: Boolean = false

    fun setSection_key(section_key: String?) {
        this.section_key = section_key
    }

    fun setSection_position(section_position: Int) {
        this.section_position = section_position
    }

    fun setField(field: String?) {
        this.field = field
    }

    fun setPage_size(page_size: Int) {
        this.page_size = page_size
    }

    fun setRand(rand: Boolean) {
        this.rand = rand
    }
}
