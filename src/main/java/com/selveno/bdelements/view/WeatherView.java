/*
 * The constructor inflates the layout and keeps its two text views. setCity shows the city at once
 * and starts an ElementApi weather request for it through a BasePresenter. The presenter's
 * callbacks fill in the weather text on a 200 result that carries data. They hide the whole view
 * on any other code, missing data, a network error or a failure.
 */
package com.selveno.bdelements.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdelements.R;
import com.selveno.bdelements.entity.Weather;

import loader.ElementApi;
import network.ApiClient;
import presenter.BasePresenter;

/** The weather element: today's weather of its city, loaded from the backend. */
public class WeatherView extends LinearLayout {
    private final TextView cityView;
    private final TextView weatherView;

    public WeatherView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.element_weather, this);
        cityView = findViewById(R.id.weather_city);
        weatherView = findViewById(R.id.weather_text);
    }

    /** Shows the city and loads its weather; the view hides when there is none. */
    public void setCity(String city) {
        // The city appears before the request returns.
        cityView.setText(city);
        new BasePresenter(getContext(), null) {
            @Override
            public void onResult(Result result) {
                // getData is cast to Weather, so the request must yield a Weather payload.
                Weather weather = (Weather) result.getData();
                // getCode is an Integer that may be null; checking null first keeps the unboxing
                // in != 200 from throwing.
                if (result.getCode() == null || result.getCode() != 200 || weather == null) {
                    setVisibility(GONE);
                    return;
                }
                // weather_format takes the temperature in Celsius, then the text, in that order.
                weatherView.setText(getResources().getString(R.string.weather_format,
                        weather.getTemperature(), weather.getText()));
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onNetworkError() {
                setVisibility(GONE);
            }

            @Override
            public void onFailure(String msg) {
                setVisibility(GONE);
            }
        }.execute(ApiClient.getInstance(getContext()).getRetrofit(false, false)
                .create(ElementApi.class).getWeather(city));
    }
}
