/*
 * Parses replies to favourites requests and turns them into messages for the collection screen's
 * handler. A code of "0" with type 513 or 514 flattens the returned cars into one row per
 * financing plan in financialPlans, stores each row's car number in planGroupIndexes, and then
 * posts the same type; 515 is passed through as is. Any other code is posted as message 80,
 * carrying the code as its object for the handler to show.
 */
package com.sybevik.activity;

import android.os.Message;

import com.google.gson.Gson;
import com.sybevik.entity.CollectionFinancialPlan;
import com.sybevik.entity.FinancialPlanUI;
import com.sybevik.net.ResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

final class CollectionRequestCallback implements ResponseHandler {
	CollectionRequestCallback(MyCollectionFileActivity activity) {
		this.activity = activity;
	}

	final MyCollectionFileActivity activity;

	@Override
	public int handleResponse(String response, int type) {
		String code = "";
		// If the reply is not JSON, code keeps its initial value and the flow falls to the error
		// branch. Type 160 is the exception: it is reported straight away as error "160".
		try {
			JSONObject obj = new JSONObject(response);
			code = obj.getString("code");
		} catch (JSONException e) {
			Message msg = new Message();
			if (type == 160) {
				msg.obj = String.valueOf(type);
				msg.what = 80;
				activity.handler.sendMessage(msg);
				return 0;
			}
			e.printStackTrace();
		}
		if (code.equals("0")) {
			switch (type) {
			case 513: {
				// Both lists are cleared first so rows from an earlier reply never mix with this
				// one. They are then filled in step, one entry each per plan, so their lengths
				// always match.
				activity.financialPlans.clear();
				activity.planGroupIndexes.clear();
				Gson gson = new Gson();
				CollectionFinancialPlan planList = gson.fromJson(response,
						CollectionFinancialPlan.class);
				int planSize = planList.data.size();
				// groupCount counts cars, not rows.
				activity.groupCount = planSize;
				for (int i = 0; i < planSize; i++) {
					int solutionSize = planList.data.get(i).solutionNews
							.size();
					// Each plan becomes one row that also copies its car's fields. For example,
					// two cars with 3 and 1 plans give 4 rows, planGroupIndexes [0, 0, 0, 1] and
					// groupCount 2.
					for (int j = 0; j < solutionSize; j++) {
						activity.planGroupIndexes.add(i);
						FinancialPlanUI plan = new FinancialPlanUI();
						plan.strmodellID = planList.data.get(i).carModellId;
						plan.strbrandID = planList.data.get(i).carBrandId;
						plan.iprice = planList.data.get(i).guidePrice;
						plan.myPrice = planList.data.get(i).myPrice;
						plan.strstyle = planList.data.get(i)
								.carStyle;
						plan.iloanAmount = planList.data.get(i).solutionNews
								.get(j).loanPrice;
						plan.imr = planList.data.get(i).solutionNews
								.get(j).mr;
						plan.istartPercent = planList.data.get(i).solutionNews
								.get(j).startPercent;
						plan.strname = planList.data.get(i).solutionNews
								.get(j).name;
						plan.isolutionNewNumber = planList.data.get(i).solutionNews
								.get(j).id;
						plan.iperiod = planList.data.get(i).solutionNews
								.get(j).period;
						// Every row of a car stores that car's plan count; in the example, each
						// row of the first car holds 3.
						plan.iCurcarloansize = solutionSize;
						plan.bFlagNewCar = true;
						plan.strRepayment = planList.data.get(i).solutionNews
								.get(j).repaymentMethod;
						plan.fRate = planList.data.get(i).solutionNews
								.get(j).interestRate;
						plan.strphasestate = planList.data.get(i).solutionNews
								.get(j).phaseState;
						plan.iId = planList.data.get(i).solutionNews
								.get(j).id;
						plan.ifavoriteId = planList.data.get(i).solutionNews
								.get(j).favoriteId;
						// iCardid is set only on new-car rows; the 514 branch leaves it unset.
						plan.iCardid = planList.data.get(i).sourceCarId;
						plan.bflagRight = true;
						plan.licenseTime = planList.data.get(i).licensingTime;
						plan.strbrand = planList.data.get(i).carBrandName;
						plan.strmodell = planList.data.get(i).carModellName;
						plan.soluBatchNo = planList.data.get(i).solutionNews.get(j).soluBatchNo;
						plan.batchNo = planList.data.get(i).solutionNews.get(j).batchNo;
						plan.institutionName = planList.data.get(i).solutionNews.get(j).institutionName;
						plan.isourceSolutionId = planList.data.get(i).solutionNews.get(j).sourceSolutionId;
						plan.iPayDown = planList.data.get(i).solutionNews.get(j).paydown;
						// btopmenu is true only on a car's first row, which is rows 0 and 3 in the
						// example.
						if (j == 0) {
							plan.btopmenu = true;
						} else {
							plan.btopmenu = false;
						}

						activity.financialPlans.add(plan);
					}
				}
				activity.handler.sendEmptyMessage(513);
				break;
			}
			// 514 builds rows the same way for used cars: bFlagNewCar is false, driving range and
			// otherModell are copied, and sourceCarId is not.
			case 514: {
				activity.financialPlans.clear();
				activity.planGroupIndexes.clear();
				Gson gson = new Gson();
				CollectionFinancialPlan planList = gson.fromJson(response,
						CollectionFinancialPlan.class);
				int planSize = planList.data.size();
				activity.groupCount = planSize;
				for (int i = 0; i < planSize; i++) {
					int solutionSize = planList.data.get(i).solutionNews
							.size();
					for (int j = 0; j < solutionSize; j++) {
						activity.planGroupIndexes.add(i);
						FinancialPlanUI plan = new FinancialPlanUI();
						plan.idrivingRange = planList.data.get(i).drivingRange;
						plan.strmodellID = planList.data.get(i).carModellId;
						plan.strbrandID = planList.data.get(i).carBrandId;
						plan.iprice = planList.data.get(i).guidePrice;
						plan.myPrice = planList.data.get(i).myPrice;
						plan.strstyle = planList.data.get(i)
								.carStyle;
						plan.iloanAmount = planList.data.get(i).solutionNews
								.get(j).loanPrice;
						plan.imr = planList.data.get(i).solutionNews
								.get(j).mr;
						plan.istartPercent = planList.data.get(i).solutionNews
								.get(j).startPercent;
						plan.strname = planList.data.get(i).solutionNews
								.get(j).name;
						plan.isolutionNewNumber = planList.data.get(i).solutionNews
								.get(j).id;
						plan.iperiod = planList.data.get(i).solutionNews
								.get(j).period;
						plan.iCurcarloansize = solutionSize;
						plan.bFlagNewCar = false;
						plan.strRepayment = planList.data.get(i).solutionNews
								.get(j).repaymentMethod;
						plan.fRate = planList.data.get(i).solutionNews
								.get(j).interestRate;
						plan.strphasestate = planList.data.get(i).solutionNews
								.get(j).phaseState;
						plan.iId = planList.data.get(i).solutionNews
								.get(j).id;
						plan.ifavoriteId = planList.data.get(i).solutionNews
								.get(j).favoriteId;
						plan.bflagRight = true;
						plan.licenseTime = planList.data.get(i).licensingTime;
						plan.soluBatchNo = planList.data.get(i).solutionNews.get(j).soluBatchNo;
						plan.batchNo = planList.data.get(i).solutionNews.get(j).batchNo;
						plan.strbrand = planList.data.get(i).carBrandName;
						plan.strmodell = planList.data.get(i).carModellName;
						plan.strotherID = planList.data.get(i).otherModell;
						plan.iPayDown = planList.data.get(i).solutionNews.get(j).paydown;
						plan.institutionName = planList.data.get(i).solutionNews.get(j).institutionName;
						plan.isourceSolutionId = planList.data.get(i).solutionNews.get(j).sourceSolutionId;
						if (j == 0) {
							plan.btopmenu = true;
						} else {
							plan.btopmenu = false;
						}

						activity.financialPlans.add(plan);
					}
				}
				activity.handler.sendEmptyMessage(514);
				break;
			}
			// 515 carries no data; the handler responds by reloading the list.
			case 515: {
				activity.handler.sendEmptyMessage(515);
				break;
			}
			}
		} else {
			// Any code other than "0", including the one left by a failed parse, goes to the
			// handler as error message 80.
			Message msg = new Message();
			msg.what = 80;
			msg.obj = code;
			activity.handler.sendMessage(msg);
		}
		return 0;
	}
}
