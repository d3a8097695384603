// Stand-in for the app's backend: its records, read from the data file (stubs/data.json) with Gson and then kept
// in memory. Field names are the JSON keys that the app's callers read, so most records go out as they are.
package stubserver;

import java.util.ArrayList;
import java.util.List;

class Data {
	List<Branch> branches = new ArrayList<>();
	List<Brand> brands = new ArrayList<>();
	List<Model> models = new ArrayList<>();
	List<Meal> meals = new ArrayList<>();
	Version version;
	List<User> users = new ArrayList<>();

	/** 洗车网点 */
	static class Branch {
		int id;
		String no, name, address, areaid, mark, wifi_ssid, wifi_passwd, addtime, uptime;
		double jd, wd;			// 经度, 纬度
		int queuecount, localstate = 1;
		long state = 1;
	}

	/** 车品牌; brand_logo is set at load time to its picture on the CDN host */
	static class Brand {
		int id, brand_no, brand_class, state = 1;
		String brand_name, brand_jp, brand_qp, brand_logo, brand_parentno = "0", brand_type = "", addtime;
	}

	/** 车型 of the brand with that brand_no */
	static class Model {
		int id, brand_no, model_no, state = 1;
		String model_name, model_jp, model_qp, model_minprise, model_maxprice, model_pic = "";
	}

	/** 套餐: meal_type 1 is a pass for meal_time days, 2 is meal_washcount washes */
	static class Meal {
		int id, meal_type, meal_washcount, meal_time, meal_refund, meal_refunddays;
		float meal_price, meal_nowprice;
		String meal_name, meal_desc, meal_img = "";
	}

	/** 最新版本; the file is served as /app/{file} on the CDN host, ver_filesize bytes long */
	static class Version {
		int id = 1, ver_code, update_model, app_type, state = 1;
		String ver, ver_desc, file, addtime;
		long ver_filesize;
	}

	static class User {
		int id;
		String mobile, passwd, nick, head = "", vcode, addtime;
		Integer booking;		// 预约的网点 id
		List<Car> cars = new ArrayList<>();
		List<Order> orders = new ArrayList<>();
		List<Wash> washes = new ArrayList<>();
		List<Coupon> coupons = new ArrayList<>();
	}

	static class Car {
		int id, brand, model;
		String car_no, car_buydate = "";
	}

	/** 订单: order_state 0 unpaid, 1 paid */
	static class Order {
		int id, uid, state, v_id, order_meal, order_platform, order_state;
		float order_money, order_omoney, order_dmoney;
		String order_no, order_shareno = "", order_mark, order_datalog = "", order_date, addtime;
	}

	/** 洗车记录: washtype 1 pass, 2 one of the bought washes, 3 a coupon (icodeid) */
	static class Wash {
		int id, usercarid, washtype = 2, icodeid, washstate = 1, washcount = 1;
		String washcarno, icodecode = "", washlocalid, washlocalidname, washdesc, washdate, staticmap;
	}

	/** 优惠券 from a friend's invitation code: v_state 0 expired, 1 valid, 2 used */
	static class Coupon {
		int id, uid, v_state = 1;
		String v_code, enddate, addtime;
	}
}
