package com.jaldevan.balthazar.android.ui.championship;

public final class R {
  private R() {}

  public static final class drawable {
    public static final int championship_first = 2131230938;

    public static final int championship_promoted = 2131230939;

    public static final int championship_relegated = 2131230940;

    public static final int championship_second = 2131230941;

    public static final int championship_third = 2131230942;

    public static final int ic_daily_quiz = 2131231166;

    public static final int ic_ranking_1 = 2131231295;

    public static final int ic_ranking_2 = 2131231296;

    public static final int ic_ranking_3 = 2131231297;

    private drawable() {}
  }
}
