package dev.leo.loshipeo.presenter.activity

/**
 * Intent extra keys that SectionActivity reads for the news id and title.
 */
const val NEWS_ID = "ni"

const val NEWS_TITLE = "nt"
