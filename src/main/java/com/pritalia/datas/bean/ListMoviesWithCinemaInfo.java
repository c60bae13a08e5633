package com.pritalia.datas.bean;

import java.util.List;

/**
 * The cinema's movies with the cinema itself.
 */
public class ListMoviesWithCinemaInfo {
    protected List<Movie> movies;
    protected Store cinemaInfos;

    public List<Movie> getMovies() {
        return movies;
    }

    public Store getCinemaInfos() {
        return cinemaInfos;
    }
}
