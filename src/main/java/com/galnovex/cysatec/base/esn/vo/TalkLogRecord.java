/*
 * Groups the linkers of a talk, its log entries and a status code. The three outer fields have
 * getters only and nothing in the class assigns them, so they stay null or 0 unless filled
 * reflectively, for example by a JSON deserializer.
 */
package com.galnovex.cysatec.base.esn.vo;

import java.util.List;

public class TalkLogRecord {

    private List<TalkMember> linker;
    private List<TalkLog> record;
    private int talkStatus;

    public List<TalkMember> getLinker() {
        return linker;
    }

    public List<TalkLog> getRecord() {
        return record;
    }

    public int getTalkStatus() {
        return talkStatus;
    }

    /**
     * One log entry holding a name, a phone number, an is_caller flag, two type codes and a long
     * time value; unlike the outer class it exposes a setter for every field.
     */
    public static class TalkLog {
        private String name;
        private String tel;
        private int is_caller;
        private int type;
        private String linker_type;
        /**
         * A raw long; this class applies no unit conversion to it.
         */
        private long time;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public int getIs_caller() {
            return is_caller;
        }

        public void setIs_caller(int is_caller) {
            this.is_caller = is_caller;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getLinker_type() {
            return linker_type;
        }

        public void setLinker_type(String linker_type) {
            this.linker_type = linker_type;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }
}
