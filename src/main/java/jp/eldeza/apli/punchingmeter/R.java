package jp.eldeza.apli.punchingmeter;

public final class R {
  private R(){}

  public static final class color {
    private color(){}

    public static int black=2131034145;
    public static int white=2131034896;
  }

  public static final class drawable {
    private drawable(){}

    public static int ic_launcher_background=2131165346;
    public static int ic_launcher_foreground=2131165347;
  }

  public static final class id {
    private id(){}

    public static int TextView01=2131230734;
    public static int btnFileDel=2131230826;
    public static int btnFileMake=2131230827;
    public static int btnReset=2131230828;
    public static int btnRet=2131230829;
    public static int tvFileName=2131231206;
    public static int tvKiroku=2131231207;
    public static int webview=2131231222;
  }

  public static final class layout {
    private layout(){}

    public static int activity_main=2131427356;
    public static int content_main=2131427359;
    public static int listview=2131427376;
    public static int listview2=2131427377;
    public static int listview3=2131427378;
    public static int main=2131427384;
  }

  public static final class mipmap {
    private mipmap(){}

    public static int ic_launcher=2131558400;
    public static int ic_launcher_foreground=2131558401;
    public static int ic_launcher_round=2131558402;
  }

  public static final class raw {
    private raw(){}

    public static int sound=2131689472;
    public static int sound2=2131689473;
  }

  public static final class string {
    private string(){}

    public static int app_name=2131755036;
  }

  public static final class style {
    private style(){}

    public static int Base_Theme_PunchingMeter=2131820664;
    public static int Theme_PunchingMeter=2131821171;
  }

  public static final class xml {
    private xml(){}

    public static int backup_rules=2131951616;
    public static int data_extraction_rules=2131951617;
  }
}
