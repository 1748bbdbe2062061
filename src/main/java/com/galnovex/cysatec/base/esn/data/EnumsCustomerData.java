/*
 * Gson target for lists of enum options. list holds an MList whose Stage, Role, Relation, Status
 * and Type lists each pair an int enumKey with a text enumValue.
 */
package com.galnovex.cysatec.base.esn.data;

import java.util.List;

public class EnumsCustomerData {

    private MList list;



    public MList getList() {
        return list;
    }

    public void setList(MList list) {
        this.list = list;
    }

    public class MList {

        private List<Status> Stage;
        private List<Status> Role;
        private List<Status> Relation;
        /**
         * The field is named Status and has type List<Status>. In a type position, Status still
         * refers to the inner class.
         */
        private List<Status> Status;
        private List<Status> Type;

        /**
         * Each list getter returns null when its key was absent from the JSON.
         */
        public List<Status> getStage() {
            return Stage;
        }

        public void setStage(List<Status> stage) {
            Stage = stage;
        }

        public List<Status> getRole() {
            return Role;
        }

        public void setRole(List<Status> role) {
            Role = role;
        }

        public List<Status> getRelation() {
            return Relation;
        }

        public void setRelation(List<Status> relation) {
            Relation = relation;
        }

        public List<Status> getStatus() {
            return Status;
        }

        public void setStatus(List<Status> status) {
            Status = status;
        }

        public List<Status> getType() {
            return Type;
        }

        public void setType(List<Status> type) {
            Type = type;
        }

        public class Status {

            private int enumKey;
            private String enumValue;

            public int getEnumKey() {
                return enumKey;
            }

            public void setEnumKey(int enumKey) {
                this.enumKey = enumKey;
            }

            public String getEnumValue() {
                return enumValue;
            }

            public void setEnumValue(String enumValue) {
                this.enumValue = enumValue;
            }
        }

    }

}
