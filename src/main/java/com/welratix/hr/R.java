package com.welratix.hr;

public final class R {

  private R() {}

  public static final class drawable {
    private drawable() {}
    public static int logo_welratix = 0x7f080085;
  }

  public static final class mipmap {
    private mipmap() {}
    public static int ic_launcher = 0x7f0d0000;
    public static int ic_launcher_foreground = 0x7f0d0001;
    public static int ic_launcher_round = 0x7f0d0002;
  }

  public static final class color {
    private color() {}
    public static int ic_launcher_background = 0x7f060041;
  }

  public static final class xml {
    private xml() {}
    public static int backup_rules = 0x7f110000;
    public static int data_extraction_rules = 0x7f110001;
  }

  public static final class string {
    private string() {}
    public static int app_name = 0x7f0e001e;
  }

  public static final class style {
    private style() {}
    public static int Theme_HrWelratix = 0x7f0f0117;
    public static int Theme_App_Starting = 0x7f0f0100;
  }
}
