/*
 * Holds string codes for pages and clicked elements, grouped by screen area: each area's PageNum
 * holds its page codes and its ClickNum holds its element codes. All values are String constants,
 * so leading zeros survive, and they match the String parameters of StaticUtils.setPageNo and
 * setElementNo, which skip empty input. Interface fields are implicitly public, static and final.
 * As compile-time constants they are copied into the calling classes, so a changed value only
 * takes effect once those callers are recompiled.
 */
package com.mivaro.iot.login.lib.report;

/**
 * The nested interfaces act only as namespaces, so a code is reached by its full path, for example
 * StaticConstants.Main.ClickNum.ELEMENT_NO_003001001.
 */
public interface StaticConstants {

    //登录
    public interface Login {
        public interface PageNum {
            String PAG_NO_001 = "001";
        }
        /**
         * Four of these codes begin with this group's page number 001, while ELEMENT_NO_002002003
         * begins with 002, the Register page number, and has no Register constant of the same
         * name.
         */
        public interface ClickNum {
            String ELEMENT_NO_001001001 = "001001001";
            String ELEMENT_NO_001001002 = "001001002";
            String ELEMENT_NO_001001003 = "001001003";
            String ELEMENT_NO_001001004 = "001001004";
            String ELEMENT_NO_002002003 = "002002003";
        }
    }

    //注册
    public interface Register {
        public interface PageNum {
            String PAG_NO_002 = "002";
        }
        public interface ClickNum {
            String ELEMENT_NO_002001001 = "002001001";
            String ELEMENT_NO_002001002 = "002001002";
            String ELEMENT_NO_002001003 = "002001003";
            String ELEMENT_NO_002001004 = "002001004";
            String ELEMENT_NO_002002001 = "002002001";
            String ELEMENT_NO_002002002 = "002002002";
        }
    }

    //主页
    public interface Main {
        /**
         * The two sub-page codes have six digits each: the page number 003 followed by a
         * three-digit suffix, matching the first six digits of the click codes below.
         */
        public interface PageNum {
            String PAG_NO_003 = "003";
            String PAG_NO_003001 = "003001";
            String PAG_NO_003002 = "003002";
        }
        /**
         * The suffixes run without gaps from 001 to 011 under 003001, and from 001 to 009 under
         * 003002.
         */
        public interface ClickNum {
            String ELEMENT_NO_003001001 = "003001001";
            String ELEMENT_NO_003001002 = "003001002";
            String ELEMENT_NO_003001003 = "003001003";
            String ELEMENT_NO_003001004 = "003001004";
            String ELEMENT_NO_003001005 = "003001005";
            String ELEMENT_NO_003001006 = "003001006";
            String ELEMENT_NO_003001007 = "003001007";
            String ELEMENT_NO_003001008 = "003001008";
            String ELEMENT_NO_003001009 = "003001009";
            String ELEMENT_NO_003001010 = "003001010";
            String ELEMENT_NO_003001011 = "003001011";
            String ELEMENT_NO_003002001 = "003002001";
            String ELEMENT_NO_003002002 = "003002002";
            String ELEMENT_NO_003002003 = "003002003";
            String ELEMENT_NO_003002004 = "003002004";
            String ELEMENT_NO_003002005 = "003002005";
            String ELEMENT_NO_003002006 = "003002006";
            String ELEMENT_NO_003002007 = "003002007";
            String ELEMENT_NO_003002008 = "003002008";
            String ELEMENT_NO_003002009 = "003002009";
        }
    }

    //购物
    public interface EShopping {
        public interface PageNum {
            String PAG_NO_004 = "004";
        }
        /**
         * Only the first seven codes share this group's 004 prefix; the rest start with 011
         * through 017, and no PageNum in this file defines those prefixes.
         */
        public interface ClickNum {
            String ELEMENT_NO_004001001 = "004001001";
            String ELEMENT_NO_004001002 = "004001002";
            String ELEMENT_NO_004001003 = "004001003";
            String ELEMENT_NO_004002001 = "004002001";
            String ELEMENT_NO_004002002 = "004002002";
            String ELEMENT_NO_004002003 = "004002003";
            String ELEMENT_NO_004002004 = "004002004";

            String ELEMENT_NO_011001001 = "011001001";
            String ELEMENT_NO_012001002 = "012001002";
            String ELEMENT_NO_013001001 = "013001001";
            String ELEMENT_NO_014001001 = "014001001";
            String ELEMENT_NO_014001002 = "014001002";
            String ELEMENT_NO_014001003 = "014001003";
            String ELEMENT_NO_015001001 = "015001001";
            String ELEMENT_NO_015001002 = "015001002";
            String ELEMENT_NO_015001003 = "015001003";
            String ELEMENT_NO_015001004 = "015001004";
            String ELEMENT_NO_015001005 = "015001005";
            String ELEMENT_NO_015001006 = "015001006";
            String ELEMENT_NO_015001007 = "015001007";
            String ELEMENT_NO_016001001 = "016001001";

            /**
             * This is the only code with the 017 prefix, and it ends in 008 with no 017001001 to
             * 007 beside it.
             */
            String ELEMENT_NO_017001008 = "017001008";
        }
    }

    //智慧社区
    public interface SmartHome {
        public interface PageNum {
            String PAG_NO_005 = "005";
        }

        /**
         * Both click codes sit under 005001.
         */
        public interface ClickNum {
            String ELEMENT_NO_005001001 = "005001001";
            String ELEMENT_NO_005001002 = "005001002";
        }
    }

    //话题
    public interface Topic {
        public interface PageNum {
            String PAG_NO_006 = "006";
        }

        /**
         * The codes fall into three blocks by their middle digits: 001 with two codes, 002 with
         * ten and 003 with three.
         */
        public interface ClickNum {
            String ELEMENT_NO_006001001 = "006001001";
            String ELEMENT_NO_006001002 = "006001002";
            String ELEMENT_NO_006002001 = "006002001";
            String ELEMENT_NO_006002002 = "006002002";
            String ELEMENT_NO_006002003 = "006002003";
            String ELEMENT_NO_006002004 = "006002004";
            String ELEMENT_NO_006002005 = "006002005";
            String ELEMENT_NO_006002006 = "006002006";
            String ELEMENT_NO_006002007 = "006002007";
            String ELEMENT_NO_006002008 = "006002008";
            String ELEMENT_NO_006002009 = "006002009";
            String ELEMENT_NO_006002010 = "006002010";
            String ELEMENT_NO_006003001 = "006003001";
            String ELEMENT_NO_006003002 = "006003002";
            String ELEMENT_NO_006003003 = "006003003";
        }
    }

    //绑定
    public interface DeviceBind {
        public interface PageNum {
            String PAG_NO_007 = "007";
        }
        /**
         * Blocks 001 to 004 hold four, two, one and two codes.
         */
        public interface ClickNum {
            String ELEMENT_NO_007001001 = "007001001";
            String ELEMENT_NO_007001002 = "007001002";
            String ELEMENT_NO_007001003 = "007001003";
            String ELEMENT_NO_007001004 = "007001004";
            String ELEMENT_NO_007002001 = "007002001";
            String ELEMENT_NO_007002002 = "007002002";
            String ELEMENT_NO_007003001 = "007003001";
            String ELEMENT_NO_007004001 = "007004001";
            String ELEMENT_NO_007004002 = "007004002";
        }
    }

    //技能
    public interface Skill {
        public interface PageNum {
            String PAG_NO_008 = "008";
        }
        /**
         * Four codes sit in block 001 and one in block 002.
         */
        public interface ClickNum {
            String ELEMENT_NO_008001001 = "008001001";
            String ELEMENT_NO_008001002 = "008001002";
            String ELEMENT_NO_008001003 = "008001003";
            String ELEMENT_NO_008001004 = "008001004";
            String ELEMENT_NO_008002001 = "008002001";
        }
    }

    //消息
    public interface Message {
        public interface PageNum {
            String PAG_NO_009 = "009";
        }
        /**
         * All three codes sit under 009001.
         */
        public interface ClickNum {
            String ELEMENT_NO_009001001 = "009001001";
            String ELEMENT_NO_009001002 = "009001002";
            String ELEMENT_NO_009001003 = "009001003";
        }
    }

    //我的
    public interface Mine {
        public interface PageNum {
            String PAG_NO_010 = "010";
            /**
             * This is the only sub-page code in the group, and it prefixes ELEMENT_NO_010004001 to
             * 004; blocks 001, 002, 003, 005 and 006 have no matching sub-page constant.
             */
            String PAG_NO_010004 = "010004";
        }
        public interface ClickNum {
            String ELEMENT_NO_010001001 = "010001001";
            String ELEMENT_NO_010001002 = "010001002";
            String ELEMENT_NO_010001003 = "010001003";
            String ELEMENT_NO_010001004 = "010001004";
            String ELEMENT_NO_010001005 = "010001005";
            String ELEMENT_NO_010001006 = "010001006";
            String ELEMENT_NO_010002001 = "010002001";
            String ELEMENT_NO_010002002 = "010002002";
            String ELEMENT_NO_010002003 = "010002003";
            String ELEMENT_NO_010003001 = "010003001";
            String ELEMENT_NO_010003002 = "010003002";
            String ELEMENT_NO_010003003 = "010003003";
            String ELEMENT_NO_010003004 = "010003004";
            String ELEMENT_NO_010003005 = "010003005";
            String ELEMENT_NO_010003006 = "010003006";
            String ELEMENT_NO_010004001 = "010004001";
            String ELEMENT_NO_010004002 = "010004002";
            String ELEMENT_NO_010004003 = "010004003";
            String ELEMENT_NO_010004004 = "010004004";
            String ELEMENT_NO_010005001 = "010005001";
            String ELEMENT_NO_010005002 = "010005002";
            String ELEMENT_NO_010006001 = "010006001";
            String ELEMENT_NO_010006002 = "010006002";
            String ELEMENT_NO_010006003 = "010006003";
        }
    }

    //设备管理
    public interface DeviceManager {
        /**
         * Unlike the other groups, this one has no PageNum or ClickNum and keeps a six-digit code
         * directly on itself. Its values share the 002 prefix with Register, and
         * ELEMENT_NO_002001001 here equals Register.ClickNum.ELEMENT_NO_002001001 exactly, so the
         * string alone cannot tell the two apart.
         */
        String ELEMENT_NO_002001 = "002001";

        /**
         * Each code here extends the one before it by three digits: 002001, then 002001001, then
         * the twelve-digit 002001001001 and 002001001002.
         */
        public interface DisplayAndLight {
            String ELEMENT_NO_002001001 = "002001001";
            String ELEMENT_NO_002001001001 = "002001001001";
            String ELEMENT_NO_002001001002 = "002001001002";
        }
    }
}
