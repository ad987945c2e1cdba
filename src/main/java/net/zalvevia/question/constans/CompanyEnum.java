package net.zalvevia.question.constans;

/**
 * Ad networks, named by the "Company_slot" prefix of a slot id.
 */
public enum CompanyEnum {
    /**
     * Matched against the slot id prefix, such as "Baidu" in "Baidu_bn2".
     */
    Toutiao, Baidu, Raldavel
}
