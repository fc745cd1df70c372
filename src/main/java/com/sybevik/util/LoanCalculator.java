package com.sybevik.util;

public final class LoanCalculator{
	
	/**
	 * 算等额本息还款下每个月的还款金额
	 * 等额本息，就是在还款期内，每月偿还同等数额的贷款（包括本金和利息）
	 * 贷款人每期的还款额相同，但每期还款额中的本金比重逐期递增、利息比重逐期递减
	 * 公式
	 * 每月还款金额 = ( 贷款本金 × 月利率 × ( 1 + 月利率 ) ^ 还款月数 )÷ ( ( 1 + 月利率 ) ^ 还款月数 - 1 )
	 * @param loanYears - 贷款年数
	 * @param loan - 贷款总额
	 * @param interestRate -年利率（百分比）
	 * @return
	 */
	public static double calculateMonthlyPayment(double loanYears, int loan, double interestRate) {
		// but first convert percentage to decimal
		double rate = interestRate / 100;  
		System.out.println(Math.pow(1.0 + rate / 12, 12 * loanYears));
		// This equals L·r·q/(q−1), with r the monthly rate and q = (1+r)^n. 120000 over 1 year at
		// 12% gives r = 0.01 and q ≈ 1.1268, so about 10661.85 a month. A 0% rate gives 0/0, so
		// NaN.
		return (loan * rate / 12) / (Math.pow(1.0 + (rate / 12), 12 * loanYears) - 1.0) + (loan * rate / 12);
	}

}
