/*
 * Click handler for a child-lock row that opens a title-less dialog with four time choices; each
 * choice gets its own ChildLockTimeClickListener for the same device index and the row's button.
 * The dialog is stored in the adapter's shared dialog field, which is where those listeners find
 * it to dismiss it.
 */
package com.pelralia.bolai.adapter;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.pelralia.bolai.R;

//儿童锁Item点击，弹出选择框
class ChildLockClickListener implements View.OnClickListener{
	
	/**
	 * 设备位置索引
	 */
	private final int choiceIndex;
	/**
	 * 儿童锁选择框信息组件对象
	 */
	private final ChildLockHolder holder;
	/**
	 * 外部适配器对象
	 */
	final ChildLockTimeAdapter owner;
	
	/**
	 * 构造函数
	 * @param choiceIndex 设备索引
	 * @param holder 儿童锁选择框信息组件对象
	 * @param owner 外部适配器对象
	 */
	ChildLockClickListener(ChildLockTimeAdapter owner,int choiceIndex,ChildLockHolder holder) {
		this.owner = owner;
		this.choiceIndex = choiceIndex;
		this.holder = holder;
	}

	/**
	 * 弹出儿童锁Item内部的选择框
	 */
	@Override
	public void onClick(View v) {
		// A new Dialog is built on each click and replaces the adapter's field, so only the latest
		// one can be dismissed through it.
		owner.dialog = new Dialog(owner.context);
		owner.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		//设置儿童锁弹出框样式
		View root = LayoutInflater.from(owner.context).inflate(R.layout.childlock_dialog,null);
		TextView choiceOne = (TextView)root.findViewById(R.id.choose_one);
		TextView choiceTwo = (TextView)root.findViewById(R.id.choose_tow);
		TextView choiceThree = (TextView)root.findViewById(R.id.choose_three);
		TextView choiceFour = (TextView)root.findViewById(R.id.choose_four);
		//定义弹出框选择（5、10、15、30）分钟监听
		choiceOne.setOnClickListener(new ChildLockTimeClickListener(owner,choiceIndex,holder.button));
		choiceTwo.setOnClickListener(new ChildLockTimeClickListener(owner,choiceIndex,holder.button));
		choiceThree.setOnClickListener(new ChildLockTimeClickListener(owner,choiceIndex,holder.button));
		choiceFour.setOnClickListener(new ChildLockTimeClickListener(owner,choiceIndex,holder.button));
		owner.dialog.setContentView(root);
		owner.dialog.show();
	}

}
