/*
 * Holds the suggestion-word reply as plain data with getters only. The private fields are filled
 * by name-matching reflection, so every field name, match_word included, must equal its JSON key.
 * The nested static classes mirror the nesting result, then data, then exts. Keys without a field,
 * such as ctx, are not kept.
 */
package com.calbedor.plugin.search.bean;

import java.util.List;

/**
 * 联想词接口返回,由Gson解析: {"result":{"data":[{"key","wordtype","fctlogo","exts":[...]}],"ctx":...}}
 */
public class SuggestWordsEntity {

    private SuggestWordResult result;

    public SuggestWordResult getResult() {
        return result;
    }

    public static class SuggestWordResult {

        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        /**
         * 一条联想词
         */
        public static class DataBean {
            private String key;
            /**
             * Stays 0 when the key is absent; the String and List fields stay null in that case.
             */
            private int wordtype;
            private String fctlogo;
            private List<ExtsBean> exts;

            public String getKey() {
                return key;
            }

            public int getWordtype() {
                return wordtype;
            }

            public String getFctlogo() {
                return fctlogo;
            }

            public List<ExtsBean> getExts() {
                return exts;
            }

            /**
             * 联想词的直达入口
             */
            public static class ExtsBean {
                private String name;
                private String url;
                private String match_word;

                public String getName() {
                    return name;
                }

                public String getUrl() {
                    return url;
                }

                public String getMatch_word() {
                    return match_word;
                }
            }
        }
    }
}
