/*
 * Maps a device maker's English name to a Chinese display name through one string switch,
 * returning a fixed fallback value when no label matches. The input is lowercased first and every
 * label is written in lowercase, so letter case in the input does not matter. Each branch only
 * assigns result and breaks, and the method keeps no state, so repeated calls with the same name
 * always give the same value. A null name throws NullPointerException at toLowerCase.
 */
package com.galnovex.cysatec.base.esn.util;

public class PhoneNameUtil {
    /**
     * 根据英文Name返回中文Name
     */
    public static String getZHName(String name){
        // Fallback for any name without a matching label. For example, "Nokia" lowercases to
        // "nokia", which has no case, so this value is returned unchanged.
        String result = "\u5176\u4ed6";
        // toLowerCase uses the default locale. A String switch matches the whole text with equals,
        // so "Samsung Electronics" or " sony" with a leading space match nothing and return the
        // fallback. There is no trimming or partial matching.
        switch (name.toLowerCase()){
            case "acer":
                // Every branch ends with break. Without it, control falls into the next case and
                // result is overwritten; removing this break, for example, would make "acer"
                // return the value assigned for "aiwa".
                result = "\u5b8f\u57fa"; //宏基
                break;
            case "aiwa":
                result = "\u7231\u534e"; //爱华
                break;
            case "alcatel":
            // Stacked labels share one branch, so "Alcatel" and "ALC" both lowercase to a label
            // here and return the same value.
            case "alc":
                result = "\u963f\u5c14\u5361\u7279"; //阿尔卡特
                break;
            case "amoi":
                result = "\u590f\u65b0"; //夏新
                break;
            case "apbw":
                result = "\u4e9a\u592a"; //亚太
                break;
            case "arcoa":
                result = "\u5168\u8679"; //全虹
                break;
            case "asus":
                result = "\u534e\u7855"; //华硕
                break;
            case "aux":
                result = "\u5965\u514b\u65af"; //奥克斯
                break;
            case "benq":
                result = "\u660e\u57fa"; //明基
                break;
            case "benten":
                result = "\u5de8\u817e"; //巨腾
                break;
            case "bird":
            // Same shared-branch pattern: "Bird" and "BRD" reach one assignment.
            case "brd":
                result = "\u6ce2\u5bfc\u2028";
                break;
            case "bosch":
                result = "\u535a\u58eb\u2028"; //博士
                break;
            case "boss":
                result = "\u5b9d\u77f3"; //宝石
                break;
            case "capitel":
                result = "\u9996\u4fe1"; //首信
                break;
            case "casio":
                result = "\u5361\u897f\u6b27"; //卡西欧
                break;
            case "cect":
            // "cect" and "cec" are both accepted spellings for this one value.
            case "cec":
                result = "\u4e2d\u7535\u901a\u8baf"; //中电通讯
                break;
            case "chabridge":
                result = "\u4e2d\u6865"; //中桥
                break;
            case "chase":
                result = "\u91c7\u661f"; //采星
                break;
            case "cosun":
                result = "\u4fa8\u5174\u2028"; //侨兴
                break;
            case "daewoo":
                result = "\u5927\u5b87"; //大宇
                break;
            case "datang":
                result = "\u5927\u5510"; //大唐
                break;
            case "daxian":
                result = "\u5927\u663e"; //大显
                break;
            case "dbtel":
                result = "\u8fea\u6bd4\u7279"; //迪比特
                break;
            case "denso":
                result = "\u7535\u9001"; //电送
                break;
            case "dnet":
                result = "\u8fea\u5948\u7279\u2028";
                break;
            case "doeasy":
                result = "\u591a\u6613\u968f"; //多易随
                break;
            case "docomo":
                result = "\u591a\u79d1\u83ab"; //多科莫
                break;
            case "dopod":
                result = "\u591a\u666e\u8fbe"; //多普达
                break;
            case "dragon":
                result = "\u4e1c\u65b9\u9f99"; //东方龙
                break;
            case "eastcom":
            // "eastcom" and "etcm" reach the same assignment.
            case "etcm":
                result = "\u4e1c\u4fe1"; //东信
                break;
            case "emol":
                result = "\u6613\u7f8e\u2028";
                break;
            case "ericsson":
                result = "\u7231\u7acb\u4fe1"; //爱立信
                break;
            case "fuli":
                result = "\u5bcc\u5229\u2028"; //富利
                break;
            case "galaxy":
                result = "\u94f6\u6cb3"; //银河
                break;
            case "gionee":
                result = "\u91d1\u7acb"; //金立
                break;
            case "giya":
                result = "\u57fa\u96c5"; //基雅
                break;
            case "gplus":
                result = "\u79ef\u52a0"; //积加
                break;
            case "great":
                result = "\u4f1f\u677e"; //伟松
                break;
            case "gsl":
                result = "\u6743\u667a\u2028"; //权智
                break;
            case "gstar":
                result = "\u5409\u4e8b\u8fbe"; //吉事达
                break;
            case "gvc":
                result = "\u81f4\u798f"; //致福
                break;
            case "hagenuk":
                result = "\u6c49\u4f73\u8bfaH"; //汉佳诺H
                break;
            // The parentheses are part of the label, so only the exact text "aier(har)" (any case)
            // matches. "aier" or "har" alone fall through to the fallback.
            case "aier(har)":
                result = "\u6d77\u5c14"; //海尔
                break;
            case "hisense":
                result = "\u6d77\u4fe1"; //海信
                break;
            case "hitachi":
                result = "\u65e5\u7acb\u2028"; //日立
                break;
            case "hutel":
                result = "\u79c0\u7279\u5c14"; //秀特尔
                break;
            case "hyundai":
                result = "\u73b0\u4ee3"; //现代
                break;
            case "innostream":
                result = "\u76c8\u8baf"; //盈讯
                break;
            case "jpg":
                result = "\u91d1\u9e4f"; //金鹏
                break;
            case "jrc":
                result = "\u65e5\u672c\u65e0\u7ebf"; //日本无线
                break;
            // As with the other parenthesized labels, the caller must pass the whole text
            // "kejian(kjn)"; "kejian" alone returns the fallback.
            case "kejian(kjn)":
                result = "\u79d1\u5065"; //科健
                break;
            case "kenwood":
                result = "\u5efa\u4f0d"; //建伍
                break;
            case "kgt":
                result = "\u548c\u4fe1\u2028"; //和信
                break;
            // Only the literal "konka(kon)" reaches this branch.
            case "konka(kon)":
                result = "\u5eb7\u4f73"; //康佳
                break;
            case "kpt":
                result = "\u5148\u8fdb\u7535\u8baf"; //先进电讯
                break;
            // Matches only "kyocera(kyea)" including the parentheses.
            case "kyocera(kyea)":
                result = "\u4eac\u74f7"; //京瓷
                break;
            case "lenovo":
                result = "\u8054\u60f3"; //联想
                break;
            case "lucent":
                result = "\u6717\u8baf"; //朗讯
                break;
            case "luckystar":
                result = "\u5409\u661f"; //吉星
                break;
            case "malata":
                result = "\u4e07\u5229\u8fbe"; //万利达
                break;
            case "maxon":
                result = "\u7f8e\u6668"; //美晨
                break;
            case "mitac":
                result = "\u795e\u8fbe"; //神达
                break;
            // Matches only "mitsubishi(trium)"; "mitsubishi" returns the fallback.
            case "mitsubishi(trium)":
                result = "\u4e09\u83f1"; //三菱
                break;
            case "motorola":
                result = "\u6469\u6258\u7f57\u62c9"; //摩托罗拉
                break;
            case "nec":
                result = "\u65e5\u672c\u7535\u6c14"; //日本电气
                break;
            case "nett":
                result = "\u96f7\u7279"; //雷特
                break;
            case "nintaus":
                result = "\u91d1\u6b63\u2028"; //金正
                break;
            case "nixxo":
                result = "\u5c3c\u7d22"; //尼索
                break;
            case "nopo":
                result = "\u661f\u8fb0"; //星辰
                break;
            case "okwap":
                result = "\u82f1\u8d44\u8fbe"; //英资达
                break;
            case "omron":
                result = "\u6b27\u59c6\u9f99"; //欧姆龙
                break;
            case "palmax":
                result = "\u5e15\u739b\u65af"; //帕玛斯
                break;
            case "panasonnic":
                result = "\u677e\u4e0b"; //松下
                break;
            case "panda":
                result = "\u718a\u732b"; //熊猫
                break;
            case "penesas":
                result = "\u5929\u9a6c"; //天马
                break;
            case "philips":
                result = "\u98de\u5229\u6d66"; //飞利浦
                break;
            case "photal":
                result = "\u4e30\u8fbe\u2028"; //丰达
                break;
            case "putan":
                result = "\u666e\u5929"; //普天
                break;
            case "qualcomm":
                result = "\u9ad8\u901a"; //高通
                break;
            case "rowa":
                result = "\u4e50\u534e"; //乐华
                break;
            case "sagem":
                result = "\u8428\u57fa\u59c6"; //萨基姆
                break;
            case "sanyo":
                result = "\u4e09\u6d0b"; //三洋
                break;
            case "samsung":
                result = "\u4e09\u661f"; //三星
                break;
            case "sed":
                result = "\u6851\u8fbe"; //桑达
                break;
            case "send":
                result = "\u4ed9\u90fd"; //仙都
                break;
            case "sewon":
                result = "\u661f\u738b"; //星王
                break;
            case "sharp":
                result = "\u590f\u666e"; //夏普
                break;
            case "siemens":
                result = "\u897f\u95e8\u5b50"; //西门子
                break;
            case "skynet":
                result = "\u65af\u52a0\u8010\u7279\u2028";
                break;
            case "soutec":
                result = "\u5357\u65b9\u9ad8\u79d1"; //南方高科
                break;
            case "sony":
                result = "\u7d22\u5c3c"; //索尼
                break;
            case "sobao":
                result = "\u641c\u8c79"; //搜豹
                break;
            case "onyerssion":
                result = "\u7d22\u7231"; //索爱
                break;
            case "soyea":
                result = "\u6570\u6e90"; //数源
                break;
            case "suohong":
                result = "\u7d22\u9e3f\u2028";
                break;
            case "tcl":
                result = "\u738b\u724c"; //王牌
                break;
            case "telsda":
                result = "\u5929\u65f6\u8fbe"; //天时达
                break;
            case "telson":
                result = "\u6cf0\u5c14\u4fe1"; //泰尔信
                break;
            case "teltron":
                result = "\u4e2d\u8baf\u5929\u521b"; //中讯天创
                break;
            case "tinme":
                result = "\u5929\u6885"; //天梅
                break;
            case "tlink":
                result = "\u795e\u5dde\u9f99\u2028";
                break;
            case "tony":
                result = "\u5929\u73d1"; //天珑
                break;
            case "top":
                result = "\u6258\u666e"; //托普
                break;
            case "toplux":
                result = "\u5929\u8bfa\u601d"; //天诺思
                break;
            case "toshiba":
                result = "\u4e1c\u829d"; //东芝
                break;
            case "toyo":
                result = "\u4e1c\u6d0b"; //东洋
                break;
            case "transasia":
                result = "\u6cdb\u4e9a\u2028"; //泛亚
                break;
            case "ulycom":
                result = "\u626c\u8fea"; //扬迪
                break;
            case "uts":
                result = "\u65af\u8fbe\u5eb7"; //斯达康
                break;
            case "victor":
                result = "\u80dc\u5229"; //胜利
                break;
            case "vk":
                result = "\u5a01\u79d1"; //威科
                break;
            case "vodafone":
                result = "\u6c83\u8fbe\u4e30"; //沃达丰
                break;
            case "vtech":
                result = "\u4f1f\u6613\u8fbe"; //伟易达
                break;
            case "windows":
                result = "\u89c6\u7a97"; //视窗
                break;
            case "xoceco":
                result = "\u53a6\u534e"; //厦华
                break;
            case "ztc":
                result = "\u4e2d\u5929\u4f1f\u4e1a"; //中天伟业
                break;
            case "zte":
                result = "\u4e2d\u5174"; //中兴
                break;
            // Java rejects duplicate case labels at compile time, so a name already listed above
            // cannot be added again. Because labels are distinct, their order does not change
            // which one matches.
            case "huawei":
                result = "\u534e\u4e3a";
                break;
            case "xiaomi":
                result = "\u5c0f\u7c73";
                break;
            case "oppo":
                // Returns Latin text rather than escaped characters, with its own capitalization:
                // input "OPPO" lowercases to "oppo" and gives "Oppo".
                result = "Oppo";
                break;
            case "meizu":
                result = "\u9b45\u65cf";
                break;
            case "letv":
                result = "\u4e50\u89c6";
                break;
            case "vivo":
                // Same as above: "VIVO" or "vivo" both give "Vivo".
                result = "Vivo";
                break;
            case "smartisan":
                result = "\u9524\u5b50";
                break;
            case "nubia":
                result = "\u52aa\u6bd4\u4e9a";
                break;
            case "qiku":
                result = "\u5947\u9177";
                break;
            case "coolpad":
                result = "\u9177\u6d3e";
                break;
            case "oneplus":
                result = "\u4e00\u52a0";
                break;
            case "htc":
                // The output is uppercase whatever the input case, so "Htc" gives "HTC".
                result = "HTC";
                break;
        }
        // The single exit returns either the matched branch's value or the fallback set at the
        // start.
        return result;
    }
}
