package com.torsalix.mobileapp.ui.product.filter

/**
 * Each flag matches one key of productTypes, and null means the key was missing. query defaults to
 * an empty string when the caller passes none.
 */
interface FilterData {
    fun setFilter(all: Boolean?,
                  audioBook: Boolean?,
                  eBook: Boolean?,
                  summary: Boolean?,
                  article: Boolean?,
                  course: Boolean?,
                  query: String = "")
 }
