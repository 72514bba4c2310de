/*
 * Holds one page of payment records. Each row carries a trade number, description, total amount,
 * pay type, status and creation time, read through getters only.
 */
package cn.aldevia.workgo.modules.mine.bean;

import java.util.List;

/**
 * 缴费记录分页
 */
public class MyOrderBean {
    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    /**
     * 字段与/pay/api/dopay的参数同名
     */
    public static class RowsBean {
        private String outTradeNo;
        private String body;//商品描述
        private int totalFee;//单位分
        private String payType;
        private int status;//0未支付 1已支付
        private String ctime;

        public String getOutTradeNo() {
            return outTradeNo;
        }

        public String getBody() {
            return body;
        }

        /**
         * Returns whole fen, so 1 yuan comes back as 100. Callers must convert before display.
         */
        public int getTotalFee() {
            return totalFee;
        }

        public String getPayType() {
            return payType;
        }

        public int getStatus() {
            return status;
        }

        public String getCtime() {
            return ctime;
        }
    }
}
